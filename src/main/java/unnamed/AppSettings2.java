/*
 * Stores the app's settings in the default shared preferences behind one lazily created instance:
 * the speed unit, a speed-test permission flag, a rated-app flag and a device list. The device
 * list is a single comma-terminated string that hasDevice, addDevice and removeDevice all parse by
 * wrapping it in commas. Each setter writes at once through the shared editor with apply().
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

public class AppSettings2 {

    /**
     * The single shared instance, created on the first getInstance call.
     */
    public static AppSettings2 instance;
    public WeakReference<Context> contextRef;
    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;

    public AppSettings2(Context context) {
        contextRef = new WeakReference<>(context);
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefs.edit();
    }

    /**
     * Only the first call's context is used; later calls return the same object and ignore the
     * context they pass.
     */
    public static AppSettings2 getInstance(Context context) {
        if (instance == null) {
            instance = new AppSettings2(context);
        }

        return instance;
    }

    public String getUnit() {
        return prefs.getString("unit", "Mbps");
    }

    public void setUnit(String unit) {
        editor.putString("unit", unit).apply();
    }


    public boolean isSpeedTestPermitted() {
        return prefs.getBoolean("permission_speedtest", false);
    }

    public void setSpeedTestPermitted(boolean isPermitted) {
        editor.putBoolean("permission_speedtest", isPermitted).apply();
    }


    public boolean isAppRated() {
        return prefs.getBoolean("rate_app", false);
    }

    public void markAppRated() {
        editor.putBoolean("rate_app", true).apply();
    }


    /**
     * Each entry is followed by a comma, so two devices "a" and "b" are stored as "a,b,"; an empty
     * string means no devices.
     */
    public String getDevices() {
        return prefs.getString("device_detect", "");
    }

    // Matches whole entries only, so "2:34" is not found in "12:34,".
    public boolean hasDevice(String device) {
        return ("," + getDevices()).contains("," + device + ",");
    }

    public void addDevice(String device) {
        // Null or empty names are ignored, so no blank entry can be stored.
        if (TextUtils.isEmpty(device)) return;
        String devices = getDevices();
        if (TextUtils.isEmpty(devices)) {
            // The first entry starts the list with its trailing comma, e.g. "a,".
            devices = device + ",";
            editor.putString("device_detect", devices).apply();
        }else{
            // A device is skipped when the stored list already contains it as an entry.
            if (hasDevice(device))return;
            devices = devices + device + ",";
            editor.putString("device_detect", devices).apply();
        }
    }

    public void removeDevice(String device) {
        if (TextUtils.isEmpty(device)) return;
        String devices = getDevices();
        if (TextUtils.isEmpty(devices)) return;
        // The contains test is a plain substring match; the replace below removes only a whole
        // entry. For "a,b," and "a": ",a,b," becomes ",b,", and substring(1) gives "b,".
        if (devices.contains(device)) {
            devices = ("," + devices).replace("," + device + ",", ",").substring(1);
        }
        // The list is written back even when nothing was removed.
        editor.putString("device_detect", devices).apply();
    }




}
