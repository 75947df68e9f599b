/*
 * Reads and clears integer counts kept under string keys in a private SharedPreferences file named
 * cpu_usage_history.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class CpuUsageHistory {

  public static SharedPreferences getPrefs(Context context) {
    return context.getApplicationContext().getSharedPreferences("cpu_usage_history", Context.MODE_PRIVATE);
  }

  public static void clearKey(Context context, String key) {
    getPrefs(context).edit().remove(key).apply();
  }

  public static int getCount(Context context, String key) {
    int count = getPrefs(context).getInt(key, 0);
    // A stored count is reported one lower, while a missing key gives 0 and a stored value of 0 or
    // less is returned as is; for example, stored 3 gives 2.
    if (count > 0) {
      count--;
    }
    return count;
  }
}
