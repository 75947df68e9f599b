/*
 * Adapts SpeedTestAPI to SpeedTestTask. start builds a new engine bound to the activity and the
 * fixed listener, then begins the test; stop halts the last engine built and does nothing before
 * any start.
 */
package unnamed;

import android.app.Activity;

import com.dalvetix.speedspotapi.SpeedTestAPI;

/**
 * Runs the speed-test engine for the booster, reporting to the given listener.
 */
public class SpeedTestRunner implements SpeedTestTask {

    public final SpeedTestAPI.SpeedTestListener listener;
    public SpeedTestAPI api;

    public SpeedTestRunner(SpeedTestAPI.SpeedTestListener listener) {
        this.listener = listener;
    }

    @Override
    public void start(Activity activity) {
        api = new SpeedTestAPI(activity, listener);
        api.startSpeedTest();
    }

    @Override
    public void stop() {
        if (api != null) {
            api.stopSpeedTest();
        }
    }
}
