package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers the vendor name found for each MAC address.
 */
public class WifiInfoHelper {

    public final SharedPreferences preferences;

    public WifiInfoHelper(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("device_vendor_names", Context.MODE_PRIVATE);
    }

    /** The stored name, or "" when there is none. */
    public String getVendorName(String mac) {
        // Uppercased so the same address in either case finds one entry; a null mac becomes the
        // key "null".
        return preferences.getString(String.valueOf(mac).toUpperCase(), "");
    }

    public void putVendorName(String mac, String name) {
        preferences.edit().putString(String.valueOf(mac).toUpperCase(), name).apply();
    }
}
