/*
 * Keeps string and boolean flags in a private preferences file named "runtime_permission" through
 * one static SharedPreferences. init or ensureInitialized must run before any get or put, because
 * until then prefs is null and every accessor throws.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class RuntimePermissionStore {

    public static SharedPreferences prefs;

    public static void ensureInitialized(Context context) {
        // Only the first context opens the file; later calls keep the existing preferences.
        if (prefs == null) {
            prefs = context.getSharedPreferences("runtime_permission", android.content.Context.MODE_PRIVATE);
        }
    }

    public static void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public static void putBoolean(String key, Boolean value) {
        // A null Boolean throws on unboxing before anything is written; getBoolean has the same
        // rule for its default.
        prefs.edit().putBoolean(key, value).apply();
    }

    public static String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public static void init(Context context) {
        ensureInitialized(context);
    }

    public static boolean getBoolean(String key, Boolean value) {
        return prefs.getBoolean(key, value);
    }
}
