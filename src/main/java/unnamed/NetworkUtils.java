package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    /** The active network, or null when there is none. */
    public static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService may return null, and callers then see no network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** True when a network is up or coming up. */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // Connecting counts too, so a network still coming up is reported as available.
        return info != null && info.isConnectedOrConnecting();
    }
}
