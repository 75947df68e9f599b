/*
 * Holds booster settings and lazily built view controllers in one shared instance. Callers chain
 * setEnabled, setCallback and setMode on getInstance, and the getters expose the stored values to
 * other code.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.norretor.wifibooster.WifiBoosterActivity;

public class WifiBoostManager {

    public static WifiBoostManager sInstance = null;

    public Class activityClass;
    public int mode = 0;
    public boolean enabled = true;
    public Callback callback;
    public ViewController secondTask;
    public ViewController primaryTask;
    public ViewController thirdTask;
    public Probe controller;
    public float progress = 0f;

    public interface Callback {
        void onResult(Activity activity, boolean success, boolean isWifi);
    }

    public static WifiBoostManager getInstance() {
        // Created on the first getInstance call; peekInstance returns null until then and never
        // creates it.
        if (sInstance == null) {
            sInstance = new WifiBoostManager();
        }
        return sInstance;
    }

    public static WifiBoostManager peekInstance() {
        return sInstance;
    }

    public Callback getCallback() {
        return callback;
    }

    public Class getActivityClass() {
        return activityClass;
    }

    public Probe getController() {
        return controller;
    }

    public int getMode() {
        return mode;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public ViewController getSecondTask(Context context) {
        // Each controller is built from the context passed on its first request and then kept;
        // contexts passed later are ignored.
        if (secondTask == null) {
            secondTask = new SecondTaskController(context);
        }
        return secondTask;
    }

    public ViewController getPrimaryTask(Context context) {
        if (primaryTask == null) {
            primaryTask = new ListAdapterHelper(context);
        }
        return primaryTask;
    }

    public ViewController getThirdTask(Context context) {
        if (thirdTask == null) {
            thirdTask = new SpeedTestAnimation(context);
        }
        return thirdTask;
    }

    public void launchBooster(Context context) {
        // Always opens WifiBoosterActivity, whatever activityClass holds.
        Intent intent = new Intent(context, WifiBoosterActivity.class);
        context.startActivity(intent);
    }

    public WifiBoostManager setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public WifiBoostManager setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Unlike the other setters, setProgress returns nothing, so it cannot be chained.
     */
    public void setProgress(float progress) {
        this.progress = progress;
    }

    public WifiBoostManager setMode(int mode) {
        this.mode = mode;
        return this;
    }

}
