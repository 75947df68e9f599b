/*
 * Replaces the speed check fragment's SpeedTestAPI with a subclass that only counts startSpeedTest
 * calls, then taps start twice. The first tap's prompt is denied, and the second tap shows the
 * rationale dialog instead of starting a test. testsStarted stays 0 throughout, showing that
 * neither path ran a test.
 */
package app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import app.activity.MainActivity;

import com.dalvetix.speedspotapi.SpeedTestAPI;
import com.internet.speedtest.networkmaster.R;

import host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppSettings2;

/**
 * Tapping start without a recorded location grant asks for location through MainActivity; a denial
 * starts no test (SpeedCheckFragmentTest takes the granted path).
 */
@RunWith(RobolectricTestRunner.class)
public class SpeedCheckLocationTest {
    /**
     * Counts calls to the replaced startSpeedTest; it is an instance field so the anonymous
     * subclass can change it.
     */
    int testsStarted;

    @Test
    public void deniedLocationStartsNoTestAndNextTapShowsRationale() {
        AppSettings2.instance = null;
        Device device = new Device();
        device.wifiUp("HomeWifi", "02:00:00:00:01:00");
        MainActivity main = (MainActivity) device.launch(MainActivity.class);
        // Swapped in after launch and before any tap, so every start goes through the counter.
        main.speedCheckFragment.speedTestApi = new SpeedTestAPI(main, null) {
            @Override
            public void startSpeedTest() {
                testsStarted++;
            }
        };

        device.tap("tv_speed_test");
        device.answerPermissions("deny");
        assertEquals(0, testsStarted);
        // A denial leaves no recorded grant.
        assertFalse(AppSettings2.getInstance(main).isSpeedTestPermitted());

        device.tap("tv_speed_test");
        // After one denial, the second tap shows the rationale dialog, found by its title view.
        assertEquals(main.getString(R.string.rtp_rationale_dialog_title), ((TextView) device.find("alertTitle")).getText().toString());
        assertEquals(0, testsStarted);
    }
}
