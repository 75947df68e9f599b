package app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import app.activity.MainActivity;
import app.activity.SpeedCheckResultActivity;

import com.dalvetix.backgroundSpeedTest.BackgroundSpeedTestSettings;
import com.google.android.gms.ads.AdActivity;

import host.Device;
import host.RealTimeSystemClock;
import host.StandIns;

import standin.server.SpeedTestServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.AppSettings2;
import unnamed.NetworkMonitor;

/**
 * The speed check tab's job, through the program: GO, the location prompt granted, the test against
 * the stand-in server, the interstitial, then the result screen with what the transfer measured, and
 * its retest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealTimeSystemClock.class)
public class SpeedCheckFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Parses the leading number of a value such as "80.00 Mbps" by cutting at the first space; a
     * text without a space makes substring throw.
     */
    private static float number(Device device, String idName) {
        String text = ((TextView) device.find(idName)).getText().toString();
        return Float.parseFloat(text.substring(0, text.indexOf(' ')));
    }

    @Test
    public void goRunsTheTestAndOpensTheResultScreen() throws Exception {
        // Cleared so no location grant is already recorded and the prompt appears.
        AppSettings2.instance = null;
        Device device = new Device();
        device.wifiUp("\"HomeWifi\"", "02:00:00:00:01:00");
        SpeedTestServer server = StandIns.speedTestServer(app);
        BackgroundSpeedTestSettings.saveBSTServerSettings(app, new JSONObject("{\"h\":\"t\",\"c\":{\"mt_td_down\":3,\"mt_td_up\":3}}"));
        device.launch(MainActivity.class);

        device.tap("tv_speed_test");
        // Granting through the prompt is what the isSpeedTestPermitted check later reads back.
        device.answerPermissions("allow");
        // Waits up to 90 s for MainActivity to lose the foreground, either to the interstitial or
        // to the result screen.
        device.waitFor("the end of the test", () -> !(device.current() instanceof MainActivity), 90_000);
        // The interstitial may not appear, so back is pressed only when it did.
        if (device.current() instanceof AdActivity) {
            device.back();
        }
        device.waitFor("the result screen", () -> device.current() instanceof SpeedCheckResultActivity, 5_000);

        assertTrue(number(device, "tv_result_download_value") > 1);
        assertTrue(number(device, "tv_result_upload_value") > 1);
        // the engine pings port 80 of the server: 999 ms when it cannot open it
        float ping = number(device, "tv_result_ping_value");
        // When the server's ping port was open, any value under 999 passes.
        assertTrue("ping " + ping, server.pingPortOpen ? ping < 999 : ping == 999);
        // The SSID was set with quotes but is shown here without them.
        assertEquals("HomeWifi", ((TextView) device.find("tv_result_ssid_value")).getText().toString());
        assertEquals(1, new NetworkMonitor(app).getResults().size());
        assertTrue(AppSettings2.getInstance(app).isSpeedTestPermitted());

        // retest: back on the main screen, a new test runs (the grant is remembered)
        device.tap("tv_retest");
        // The retest is confirmed by a second saved result rather than by the screen, again
        // waiting up to 90 s.
        device.waitFor("the second test", () -> new NetworkMonitor(app).getResults().size() == 2, 90_000);
    }

    @Test
    public void theGiftShowsTheGiftInterstitial() {
        Device device = new Device();
        device.launch(MainActivity.class);
        device.tap("iv_home_gift");
        device.waitFor("the gift ad", () -> device.current() instanceof AdActivity, 5_000);
    }
}
