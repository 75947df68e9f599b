/*
 * Reads every saved SpeedTest once, when the view is created, from a NetworkMonitor that is closed
 * right after, and lists each test's date, ping, download and upload. The unit is read from
 * AppSettings2 at the same moment, so a unit chosen in the Settings tab shows only after this view
 * is created again. Speeds are stored in Mbps and converted for each row by inUnit.
 */
package app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.module.SpeedTest;

import com.internet.speedtest.networkmaster.R;

import java.util.List;
import java.util.Locale;

import unnamed.AppSettings2;
import unnamed.NetworkMonitor;
import unnamed.ShareUtils;

/**
 * The History tab: the saved speed tests, newest first, with speeds in the chosen unit.
 */
public class HistoryFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history, container, false);
        Context context = requireContext();
        NetworkMonitor networkMonitor = new NetworkMonitor(context);
        List<SpeedTest> tests = networkMonitor.getResults();
        // The results are already in the list, so the monitor can be closed before the adapter
        // uses them.
        networkMonitor.close();
        String unit = AppSettings2.getInstance(context).getUnit();

        ListView list = view.findViewById(R.id.lv_history);
        // The empty view takes the list's place when there are no tests.
        list.setEmptyView(view.findViewById(R.id.tv_history_empty));
        list.setAdapter(new ArrayAdapter<SpeedTest>(context, R.layout.item_history, tests) {
            @Override
            public View getView(int position, View item, ViewGroup parent) {
                // A row is inflated only when the ListView has no old row to reuse.
                if (item == null) item = inflater.inflate(R.layout.item_history, parent, false);
                SpeedTest test = getItem(position);
                ((TextView) item.findViewById(R.id.tv_history_date)).setText(test.getCreatedAt());
                ((TextView) item.findViewById(R.id.tv_history_ping)).setText(
                        getString(R.string.speed_test_ping_w_result, test.getPing(), "ms"));
                ((TextView) item.findViewById(R.id.tv_history_download)).setText(getString(
                        R.string.speed_test_download_w_result, inUnit(test.getDownload(), unit), unit));
                ((TextView) item.findViewById(R.id.tv_history_upload)).setText(getString(
                        R.string.speed_test_upload_w_result, inUnit(test.getUpload(), unit), unit));
                return item;
            }
        });
        return view;
    }

    /**
     * Parses the stored Mbps string, converts it into the chosen unit with
     * ShareUtils.convertToMbps, and formats it to two decimals. Locale.ROOT keeps the separator a
     * dot in every locale, so a converted 3.14159 shows as "3.14". A non-numeric string throws
     * NumberFormatException.
     */
    private static String inUnit(String mbps, String unit) {
        return String.format(Locale.ROOT, "%.2f", ShareUtils.convertToMbps(Float.parseFloat(mbps), unit));
    }
}
