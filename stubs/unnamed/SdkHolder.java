// Stand-in for the analytics service the app reports to (its library, app/ixvira, is another build's
// copy that cannot load): its state on the device. Set up by the Application; events are recorded by
// DebugFlags in the same SharedPreferences, each one once.
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public final class SdkHolder {
    static final String PREFERENCES = "analytics_sdk";
    static final String TAG = "SdkHolder";

    /** Parameter names of the token event. */
    public static final class Keys {
        public static final String tokenKey = "token";
        public static final String instanceIdKey = "instance_id";
        public static final String appIdKey = "app_id";
        public static final String timestampKey = "created";
    }

    private static SdkHolder instance;
    private final SharedPreferences preferences;

    private SdkHolder(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static synchronized void initialize(Context context) {
        instance = new SdkHolder(context.getApplicationContext());
    }

    public static synchronized SdkHolder getInstance() {
        return instance;
    }

    /** Whether the install referrer event (category 0) is recorded. */
    public boolean isFirstLoaded() {
        return isRecorded(preferences, 0);
    }

    /** Whether the app installation event (category 1) is recorded. */
    public boolean isSecondLoaded() {
        return isRecorded(preferences, 1);
    }

    /** Whether the user event (category 2) is recorded. */
    public boolean isThirdLoaded() {
        return isRecorded(preferences, 2);
    }

    public void save(String appId, String token) {
        preferences.edit().putString(Keys.appIdKey, appId).putString(Keys.tokenKey, token).apply();
        Log.i(TAG, "token saved for app " + appId);
    }

    static boolean isRecorded(SharedPreferences preferences, int category) {
        return preferences.getBoolean("recorded_" + category, false);
    }
}
