/*
 * Runs as a self-reposting step on the helper: each run checks the entry at index, appends a
 * labelled row and asks the list to refresh. It then re-posts itself STEP_MS later, until the
 * string array is exhausted and the helper is stopped.
 */
package unnamed;

import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import com.norretor.wifibooster.R;

/**
 * Makes the security checks one per step: the Wi-Fi link, its gateway and its DNS server. Each
 * verdict goes into the helper's list, which is then refreshed.
 */
public class AdapterHolder implements Runnable {

    public final ListAdapterHelper helper;
    /**
     * Position in the checks array and the argument to check(), advanced once per run.
     */
    public int index;

    public AdapterHolder(ListAdapterHelper helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        String[] checks = helper.context.getResources().getStringArray(R.array.wifibooster_security_checks);
        // Past the last entry, the step stops instead of re-posting.
        if (index >= checks.length) {
            helper.stopCallback();
            return;
        }
        boolean passed = check(index);
        helper.rows.add(helper.context.getString(R.string.wifibooster_check_row, checks[index],
                helper.context.getString(passed ? R.string.wifibooster_check_safe : R.string.wifibooster_check_risk)));
        helper.post(new NotifyAdapterRunnable(this));
        // Advanced only after the row is added, so the next post checks the next entry.
        index++;
        helper.postDelayed(this, ListAdapterHelper.STEP_MS);
    }

    public final boolean check(int which) {
        NetworkHelper network = new NetworkHelper(helper.context);
        if (which == 0) {
            return network.isNetworkConnected();
        }
        WifiManager wifi = network.wifiManager;
        DhcpInfo dhcp = wifi == null ? null : wifi.getDhcpInfo();
        // No Wi-Fi manager or no DHCP info counts as a failed check.
        if (dhcp == null) {
            return false;
        }
        // A zero address means DHCP gave none. Any index above 1 tests the first DNS server.
        return which == 1 ? dhcp.gateway != 0 : dhcp.dns1 != 0;
    }
}
