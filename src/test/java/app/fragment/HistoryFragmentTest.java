/*
 * Saves speed test results through NetworkMonitor, then opens MainActivity's history tab and
 * checks that the newest result is shown first with its values formatted. The second test chooses
 * MB/s in the settings tab. It then checks that the history, the speed check tab and the result
 * screen all format speeds in that unit. setUp clears the AppSettings2 singleton before each test,
 * so a unit chosen in one test does not carry into the next.
 */
package app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import app.activity.MainActivity;
import app.activity.SpeedCheckResultActivity;
import app.module.SpeedTest;

import host.Device;
import host.RealTimeSystemClock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.AppSettings2;
import unnamed.NetworkMonitor;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealTimeSystemClock.class)
public class HistoryFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Device device;

    @Before
    public void setUp() {
        AppSettings2.instance = null;
        device = new Device();
    }

    /**
     * Builds a Wi-Fi result that varies only in date and speeds, so history rows can be told apart
     * by them.
     */
    private static SpeedTest test(String date, String download, String upload) {
        return new SpeedTest("WiFi", date, "23.0", download, upload, "203.0.113.5", "Example ISP",
                "\"HomeWifi\"", "02:00:00:00:01:00", "192.168.1.20", -55, "WPA2");
    }

    private String text(String idName) {
        return ((TextView) device.find(idName)).getText().toString();
    }

    @Test
    public void savedTestsAppearNewestFirst() {
        NetworkMonitor monitor = new NetworkMonitor(app);
        // The older result is saved first; seeing the second one's date shows the history puts the
        // newest first, not the first saved.
        monitor.saveResult(test("01-02-2024 09:00", "12.5", "3.25"));
        monitor.saveResult(test("02-02-2024 10:30", "80.0", "8.0"));
        monitor.close();
        device.launch(MainActivity.class);
        device.tap("navigation_history");
        assertEquals("02-02-2024 10:30", text("tv_history_date"));
        // Ping gets " ms" and speeds get two decimals, e.g. "80.0" shows as "80.00 Mbps".
        assertEquals("23.0 ms", text("tv_history_ping"));
        assertEquals("80.00 Mbps", text("tv_history_download"));
        assertEquals("8.00 Mbps", text("tv_history_upload"));
    }

    @Test
    public void theUnitChosenInSettingsIsUsedByEveryScreen() {
        new NetworkMonitor(app).saveResult(test("02-02-2024 10:30", "80.0", "8.0"));
        device.launch(MainActivity.class);
        device.tap("navigation_setting");
        device.tap("rb_unit_mbs");
        device.tap("navigation_history");
        // MB/s is Mbps divided by 8: 80.0 becomes 10.00 MB/s and 8.0 becomes 1.00 MB/s.
        assertEquals("10.00 MB/s", text("tv_history_download"));
        assertEquals("1.00 MB/s", text("tv_history_upload"));
        device.tap("navigation_speed_check");
        // No test has run on the speed check tab, so its download shows zero, already in MB/s.
        assertEquals("0.00 MB/s", text("tv_download_value"));
        // The result screen is opened with the same values to check that it picks up the setting
        // too.
        device.current().startActivity(new Intent(app, SpeedCheckResultActivity.class)
                .putExtra("extras_speed_test", test("02-02-2024 10:30", "80.0", "8.0")));
        device.settle();
        assertTrue(device.current() instanceof SpeedCheckResultActivity);
        assertEquals("10.00 MB/s", text("tv_result_download_value"));
    }
}
