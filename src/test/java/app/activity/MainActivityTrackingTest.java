/*
 * Checks MainActivity's analytics by counting the log lines Robolectric captures. A tracking event
 * for each category is logged under the SdkHolder tag only once, even when the activity is started
 * twice. Tapping the history tab logs its click event under the FirebaseAnalytics tag.
 */
package app.activity;

import static org.junit.Assert.assertEquals;

import host.Device;
import host.RealTimeSystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** MainActivity's analytics: its three tracking events and the bottom tabs' events. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealTimeSystemClock.class)
public class MainActivityTrackingTest {

    /**
     * Counts log entries for the tag whose message starts with the given prefix, so a message with
     * trailing details still counts.
     */
    private static long logged(String tag, String message) {
        return ShadowLog.getLogsForTag(tag).stream().filter(log -> log.msg.startsWith(message)).count();
    }

    @Test
    public void trackingEventsAreRecordedOnceAcrossTwoStarts() {
        Device device = new Device();
        device.launch(MainActivity.class);
        device.run(5500);
        // Finishing and settling before the second launch makes it a fresh start of MainActivity,
        // so a count of 1 shows the events were not recorded again.
        device.current().finish();
        device.settle();
        device.launch(MainActivity.class);
        device.run(5500);

        // Categories 0, 1 and 2 must each appear exactly once; for example, "event 1 recorded"
        // logged twice fails here.
        for (int category = 0; category < 3; category++) {
            assertEquals(1, logged("SdkHolder", "event " + category + " recorded"));
        }
    }

    @Test
    public void tabSwitchLogsItsEventThroughFirebaseAnalytics() {
        Device device = new Device();
        device.launch(MainActivity.class);
        device.tap("navigation_history");

        assertEquals(1, logged("FirebaseAnalytics", "event CLICK_NAV_BOTTOM_HISTORY"));
    }
}
