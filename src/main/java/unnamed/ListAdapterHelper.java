package unnamed;

import android.app.Activity;
import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.norretor.wifibooster.R;
import com.norretor.wifibooster.views.FastScanView;

import java.util.ArrayList;
import java.util.List;

/**
 * The security-check page: the scan sweep runs while each check of the Wi-Fi network is made in
 * turn and its verdict added to the list; after the last one the page stops.
 */
public class ListAdapterHelper extends ViewController {

    /**
     * Delay between checks, in milliseconds.
     */
    public static final long STEP_MS = 800L;

    public final List<String> rows = new ArrayList<>();
    public ArrayAdapter<String> adapter;

    public ListAdapterHelper(Context context) {
        super(context);
    }

    /**
     * Returns null until attachActivity has run.
     */
    public static ArrayAdapter<String> getAdapter(ListAdapterHelper helper) {
        return helper.adapter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.wifibooster_view_security_check;
    }

    @Override
    public void attachActivity(Activity activity) {
        super.attachActivity(activity);
        // Each attach starts from an empty list, so a page shown again does not keep the old
        // verdicts.
        rows.clear();
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, rows);
        ((ListView) findViewById(R.id.lv_security_check)).setAdapter(adapter);
        ((FastScanView) findViewById(R.id.fast_scan_view)).startScan();
        // The first check comes STEP_MS (800 ms) after the page is shown.
        postDelayed(new AdapterHolder(this), STEP_MS);
    }
}
