/*
 * Shows the devices that a WifiScanTask finds on the network in a checkable list and lets the user
 * mark each one as known. onCreate builds the list over the devices field and wires the buttons.
 * startScan clears the list and starts a fresh task, which reports back through this activity's
 * listener methods: they add rows, move the progress bar and set the status text. Each found
 * DeviceObject is copied into a NetworkDevice through a Parcel and is checked if AppSettings2
 * already holds its MAC address. toggleKnown adds or removes that address and flips the row's
 * check.
 */
package app.activity;

import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.module.NetworkDevice;

import com.internet.speedtest.networkmaster.R;
import com.velrelia.entity.DeviceObject;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppSettings2;
import unnamed.WifiScanTask;

/**
 * Lists the devices on the Wi-Fi network. The scan starts from the scan button, or at once when the
 * screen is opened with "extras_detect_wifi" set (as the boost result's check button does); when it
 * ends having found nothing, the screen says so. Tapping a device marks it as known (or no longer
 * known); the marks are kept in the app's settings by MAC address.
 */
public class DetectWifiSpyActivity extends AppCompatActivity implements WifiScanTask.ScanListener {

    /**
     * Backing list of the adapter; every change to it is followed by notifyDataSetChanged so the
     * ListView matches it.
     */
    public final List<NetworkDevice> devices = new ArrayList<>();
    public ArrayAdapter<NetworkDevice> adapter;
    public WifiScanTask scanTask;
    public TextView statusView;
    public TextView scanButton;
    public ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detect_wifi_spy);
        statusView = findViewById(R.id.tv_scan_status);
        scanButton = findViewById(R.id.tv_scan);
        progressBar = findViewById(R.id.pb_scan);
        // The default ArrayAdapter would show toString(). getView instead sets the text from
        // describe() and the check from the device's selected flag, so R.id.tv_device in the row
        // layout must be a CheckedTextView.
        adapter = new ArrayAdapter<NetworkDevice>(this, R.layout.item_network_device, R.id.tv_device, devices) {
            @Override
            public View getView(int position, View convertView, android.view.ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                CheckedTextView text = row.findViewById(R.id.tv_device);
                text.setText(describe(getItem(position)));
                text.setChecked(getItem(position).getSelected());
                return row;
            }
        };
        ListView list = findViewById(R.id.lv_devices);
        list.setAdapter(adapter);
        // Click positions index devices directly because the adapter is built over that same list.
        list.setOnItemClickListener((parent, view, position, id) -> toggleKnown(devices.get(position)));
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        scanButton.setOnClickListener(v -> startScan());
        // When the screen is opened with this extra, the scan begins without a tap.
        if (getIntent().getBooleanExtra("extras_detect_wifi", false)) {
            startScan();
        }
    }

    public final String describe(NetworkDevice device) {
        // The device's own entry has its name wrapped in the this-device string before the name,
        // IP and MAC are put into the row format.
        String name = device.isMyDevice() ? getString(R.string.device_scan_this_device, device.getDeviceName()) : device.getDeviceName();
        return getString(R.string.device_scan_row, name, device.getIpAddress(), device.getMacAddress());
    }

    public final void toggleKnown(NetworkDevice device) {
        AppSettings2 settings = AppSettings2.getInstance(this);
        // The setting is changed according to the current check, and only then is the flag
        // flipped. A checked row removes its MAC and an unchecked row adds it, so the settings and
        // the row stay in step.
        if (device.getSelected()) {
            settings.removeDevice(device.getMacAddress());
        } else {
            settings.addDevice(device.getMacAddress());
        }
        device.setSelected(!device.getSelected());
        adapter.notifyDataSetChanged();
    }

    public final void startScan() {
        // A scan that is already running is stopped before its list is cleared and a new task
        // replaces it.
        if (scanTask != null) {
            scanTask.stopScan();
        }
        devices.clear();
        adapter.notifyDataSetChanged();
        // The button stays disabled until onFinished enables it again.
        scanButton.setEnabled(false);
        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);
        statusView.setText(R.string.device_scan_scanning);
        scanTask = new WifiScanTask(this);
        scanTask.setListener(this);
        scanTask.execute();
    }

    @Override
    public void onDeviceFound(int count, DeviceObject device) {
        // The list holds NetworkDevice copies, made through the parcel form both classes share.
        Parcel parcel = Parcel.obtain();
        // Writing the fields and then rewinding to position 0 lets createFromParcel read them
        // back. recycle returns the parcel to the pool once the copy exists.
        device.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        NetworkDevice row = NetworkDevice.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // setSelected returns the device, so the row enters the list already checked if its MAC is
        // saved in the settings.
        devices.add(row.setSelected(AppSettings2.getInstance(this).hasDevice(row.getMacAddress())));
        adapter.notifyDataSetChanged();
        // count is passed twice: once to pick the plural form and once as the format argument.
        statusView.setText(getResources().getQuantityString(R.plurals.device_scan_found, count, count));
    }

    @Override
    public void onProgress(int percent) {
        // Values over 100 are clipped so the bar never overshoots.
        progressBar.setProgress(Math.min(100, percent));
    }

    @Override
    public void onFinished(List<DeviceObject> list) {
        progressBar.setVisibility(View.GONE);
        scanButton.setEnabled(true);
        // An empty result shows the none message. Otherwise the total shown is the size of the
        // final list, not the last count from onDeviceFound.
        statusView.setText(list.isEmpty() ? getString(R.string.device_scan_none)
                : getResources().getQuantityString(R.plurals.device_scan_found, list.size(), list.size()));
    }

    @Override
    public void onError(String message) {
        // runOnUiThread lets this callback arrive on any thread and still update the view.
        runOnUiThread(() -> statusView.setText(getString(R.string.device_scan_error, message)));
    }

    @Override
    public void onDestroy() {
        // A scan may still be running when the screen closes, so it is stopped before
        // super.onDestroy.
        if (scanTask != null) {
            scanTask.stopScan();
        }
        super.onDestroy();
    }
}
