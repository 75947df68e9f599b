/*
 * Scans every address sharing the local IP's first three octets on a background thread and reports
 * hosts through a ScanListener. doInBackground publishes the local device, fills ArpTable for all
 * 256 addresses, pauses, then walks them again, publishing a router or device entry for each new
 * host with a usable, unseen MAC and an empty placeholder otherwise. onProgressUpdate keeps only
 * entries passing isValidDevice and turns every published item into a percentage. onPostExecute
 * hands the list over, and stopScan clears the listener and helper so the loop exits.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import com.velrelia.entity.DeviceObject;

import java.util.ArrayList;
import java.util.List;

/**
 * AsyncTask for scan Wifi devices and connected to network
 */
public class WifiScanTask extends AsyncTask<Void, DeviceObject, Void> {
    /**
     * Counts every published item, placeholders included, and feeds the percentage in
     * onProgressUpdate.
     */
    public int progressCount = 0;
    /**
     * isAlreadyFound compares MACs against the names of the entries held here.
     */
    public List<DeviceObject> foundDevices;
    public WifiInfoHelper deviceFinder;
    public ScanListener listener;
    public NetworkHelper networkHelper;
    public boolean cancelled = false;

    public WifiScanTask(Context ctx) {
        deviceFinder = new WifiInfoHelper(ctx);
        networkHelper = new NetworkHelper(ctx);
        foundDevices = new ArrayList<>();
    }

    public void setListener(ScanListener listener) {
        this.listener = listener;
    }

    /**
     * Both rejected values contain only digits, so the lowercased MAC from doInBackground still
     * matches them.
     */
    public final boolean isValidMac(String mac) {
        return !mac.equals("02:00:00:00:00:00") && !mac.equals("00:00:00:00:00:00");
    }

    @Override
    public Void doInBackground(Void... voids) {

        DeviceObject deviceObj = networkHelper.buildLocalDeviceInfo();
        String subnetPrefix = deviceObj.getIpAddress().substring(0, deviceObj.getIpAddress().lastIndexOf(".") + 1);
        // The local device is published first, so it heads the list and counts toward progress.
        publishProgress(deviceObj);
        try {
            for (int i = 0; i <= 255; i++) {
                String destAddress = subnetPrefix + i;
                // Create MAC table
                ArpTable.put(destAddress, networkHelper.normalizeMac(destAddress));
            }

            // If cancel(true) interrupts this pause, the exception lands in the catch below.
            Thread.sleep(1000);
            // Scan Devices
            for (int i = 0; i <= 255; i++) {
                if (!cancelled) {
                    // networkHelper is null after stopScan, so this check also ends the scan when
                    // it is stopped.
                    if (networkHelper != null && networkHelper.isWifiOn() && networkHelper.isNetworkConnected()) {
                        String destAddress = subnetPrefix + i;
                        String destMacAddress = networkHelper.normalizeMac(destAddress).toLowerCase();

                        // Each address that is checked publishes exactly one item, so progress
                        // advances once per address.
                        if (isNewHost(deviceObj, destAddress)) {
                            if (isValidMac(destMacAddress)) {
                                if (!isAlreadyFound(destMacAddress)) {
                                    // The address equal to the local gateway is reported as the
                                    // router.
                                    if (deviceObj.getGateway().equals(destAddress)) {
                                        publishProgress(networkHelper.createRouterInfo(destAddress, destMacAddress));
                                    } else {
                                        publishProgress(networkHelper.createDeviceInfo(destAddress, destMacAddress));
                                    }
                                } else {
                                    // An empty entry keeps the progress count moving for a MAC
                                    // already listed.
                                    publishProgress(new DeviceObject());
                                }
                            } else {
                                publishProgress(new DeviceObject());
                            }
                        } else {
                            publishProgress(new DeviceObject());
                        }
                    } else {
                        DeviceObject object = new DeviceObject();
                        object.setDeviceIcon(-1);
                        object.setDns1("1.0.0.0");
                        publishProgress(object);
                        break;
                    }
                } else {
                    break;
                }
            }
        } catch (Exception e) {
            // stopScan clears the listener before interrupting, so a stopped scan reports no error
            // here.
            if (listener != null) {
                listener.onError(e.getMessage());
            }
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Progress callback for each scanned address
     */
    @Override
    public void onProgressUpdate(DeviceObject... values) {
        super.onProgressUpdate(values);

        if (isValidDevice(values[0])) {
            foundDevices.add(values[0]);
            if (listener != null) {
                listener.onDeviceFound(foundDevices.size(), values[0]);
            }
        }
        if (listener != null) {
            // The increment runs before the division: for example, the 51st item gives 51 / 255.0
            // * 100 = 20.
            listener.onProgress((int) ((++progressCount / 255.0) * 100));
        }
    }

    @Override
    public void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        if (listener != null) {
            listener.onFinished(foundDevices);
        }
    }

    public final boolean isValidDevice(DeviceObject object) {
        return object != null
                && !object.getIpAddress().isEmpty()
                && !object.getDeviceName().isEmpty()
                && !object.getSubnetMask().isEmpty()
                && !object.getIpAddress().equals("0.0.0.0")
                && object.getDeviceId() != -1;
    }

    public final boolean isNewHost(DeviceObject object, String ipAddress) {
        // Excludes the scanning device's own IP because it was already published at the start.
        return !ipAddress.equals("0.0.0.0") && !object.getIpAddress().equals(ipAddress);
    }

    public final boolean isAlreadyFound(String mac) {
        for (int i = 0; i < foundDevices.size(); i++) {
            // Compares case-insensitively by upper-casing both sides, in time linear in the list
            // size.
            if (mac.toUpperCase().equals(foundDevices.get(i).getDeviceName().toUpperCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clearing the listener first stops every later callback; cancelled ends the loop at its next
     * check, and cancel(true) interrupts the sleep.
     */
    public void stopScan() {
        listener = null;
        networkHelper = null;
        cancelled = true;
        cancel(true);
    }

    /**
     * onError is called from doInBackground on the background thread, while the other callbacks
     * run on the UI thread.
     */
    public interface ScanListener {
        void onFinished(List<DeviceObject> list);
        void onDeviceFound(int count, DeviceObject device);
        void onProgress(int percent);
        void onError(String message);
    }
}
