package unnamed;

import android.app.Activity;

/**
 * A speed test that the booster's speed-test page starts and stops.
 */
public interface SpeedTestTask {
    /**
     * Starts a test tied to the given activity.
     */
    void start(Activity activity);

    /**
     * Stops the test that start began.
     */
    void stop();
}
