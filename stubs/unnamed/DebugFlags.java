// Stand-in for the analytics service's event (its library, app/ixvira, is another build's copy that
// cannot load): one event of a category (0 install referrer, 1 app installation, 2 user) with its
// parameters, recorded on the device after its delay unless that category is recorded already.
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class DebugFlags {
    private final SharedPreferences preferences;
    private final Map<String, Object> params = new LinkedHashMap<>();
    private int category = -1;
    private long delayMillis;

    private DebugFlags(Context context) {
        preferences = context.getApplicationContext()
                .getSharedPreferences(SdkHolder.PREFERENCES, Context.MODE_PRIVATE);
    }

    /** A new event. */
    public static DebugFlags getInstance(Context context) {
        return new DebugFlags(context);
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void put(String key, Object value) {
        params.put(key, value);
    }

    public void setDelay(long amount, TimeUnit unit) {
        delayMillis = unit.toMillis(amount);
    }

    public void save() {
        if (category < 0) {
            Log.e(SdkHolder.TAG, "event without a category, not recorded");
        } else if (delayMillis > 0) {
            new Handler(Looper.getMainLooper()).postDelayed(this::record, delayMillis);
        } else {
            record();
        }
    }

    private void record() {
        synchronized (DebugFlags.class) {
            if (SdkHolder.isRecorded(preferences, category)) {
                Log.i(SdkHolder.TAG, "event " + category + " already recorded, skipped");
                return;
            }
            SharedPreferences.Editor editor = preferences.edit().putBoolean("recorded_" + category, true);
            for (Map.Entry<String, Object> param : params.entrySet()) {
                editor.putString("event_" + category + "." + param.getKey(), String.valueOf(param.getValue()));
            }
            editor.commit();
        }
        Log.i(SdkHolder.TAG, "event " + category + " recorded " + params);
    }
}
