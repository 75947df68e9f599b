package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers when the booster's speed test last finished; a test within the last ten minutes
 * counts as completed.
 */
public class SpeedTestController {

    /**
     * Ten minutes is 600,000 ms.
     */
    public static final long COMPLETED_WINDOW_MS = 10 * 60 * 1000L;

    public final SharedPreferences preferences;

    public SpeedTestController(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("wifibooster", Context.MODE_PRIVATE);
    }

    public boolean isCompleted() {
        long last = preferences.getLong("last_speed_test", 0L);
        long age = System.currentTimeMillis() - last;
        // Zero means never run, and a negative age (clock set back) counts as not completed.
        // Example: 599,999 ms old is completed, 600,000 is not.
        return last > 0 && age >= 0 && age < COMPLETED_WINDOW_MS;
    }

    public void setLastTimestamp(long timestamp) {
        preferences.edit().putLong("last_speed_test", timestamp).apply();
    }
}
