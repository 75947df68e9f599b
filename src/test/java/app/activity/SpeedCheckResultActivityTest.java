/*
 * Opens SpeedCheckResultActivity on top of MainActivity with a SpeedTest in the
 * "extras_speed_test" extra and checks that each field reaches its view with the expected
 * formatting. It then taps retest and checks that this returns to MainActivity with the
 * "extras_retest" flag set. The network is taken down first, so the retest's start check ends in
 * the no-internet toast rather than a real test.
 */
package app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import app.module.SpeedTest;

import com.internet.speedtest.networkmaster.R;

import host.Device;
import host.RealTimeSystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppSettings2;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealTimeSystemClock.class)
public class SpeedCheckResultActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Device device = new Device();

    /**
     * Reads a TextView by its id name through the Device helper; the cast fails if the id names a
     * view that is not a TextView.
     */
    private String text(String idName) {
        return ((TextView) device.find(idName)).getText().toString();
    }

    @Test
    public void showsTheTestAndItsRetestStartsANewTestOnTheMainScreen() {
        // Dropping the cached settings instance makes the screens read settings afresh; the
        // expected "Mbps" strings assume the default unit.
        AppSettings2.instance = null;
        device.launch(MainActivity.class);
        device.networkDown();
        // With "Cellular" as the network type the label shows the mobile-data string. The values
        // are strings that the screen reformats, e.g. "80.0" becomes "80.00 Mbps" and ping "23.0"
        // becomes "23.0 ms".
        SpeedTest test = new SpeedTest("Cellular", "02-02-2024 10:30", "23.0", "80.0", "8.0",
                "203.0.113.5", "Example ISP", "\"HomeWifi\"", "02:00:00:00:01:00", "192.168.1.20",
                -55, "WPA2");
        // Started from the current activity so the result screen sits above MainActivity, which
        // the retest tap returns to.
        device.current().startActivity(new Intent(app, SpeedCheckResultActivity.class)
                .putExtra("extras_speed_test", test));
        device.settle();

        assertEquals(app.getString(R.string.result_data_mobile), text("tv_result_wifi"));
        assertEquals("23.0 ms", text("tv_result_ping_value"));
        assertEquals("80.00 Mbps", text("tv_result_download_value"));
        assertEquals("8.00 Mbps", text("tv_result_upload_value"));
        assertEquals("203.0.113.5", text("tv_Ex_ip_value"));
        assertEquals("Example ISP", text("tv_result_provider_value"));
        assertEquals("\"HomeWifi\"", text("tv_result_ssid_value"));
        assertEquals("02:00:00:00:01:00", text("tv_result_bssid_value"));
        assertEquals("192.168.1.20", text("tv_result_internal_value"));
        // Signal strength is an int and gets a " dBm" suffix, while text values such as the quoted
        // SSID are shown as given, quotes included.
        assertEquals("-55 dBm", text("tv_strength_value"));
        assertEquals("WPA2", text("tv_result_encryption_value"));

        device.tap("tv_retest");
        assertTrue(device.current() instanceof MainActivity);
        assertTrue(device.current().getIntent().getBooleanExtra("extras_retest", false));
        // the retest ran the start button's check: offline, it says so
        assertEquals(app.getString(R.string.message_no_internet), ShadowToast.getTextOfLatestToast());
    }
}
