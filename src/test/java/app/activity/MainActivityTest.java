/*
 * Robolectric tests of MainActivity's bottom navigation and its back-button flow. Before each
 * test, setUp clears AppSettings2's static instance and launches the activity afresh; shownTab
 * reads the fragment held in R.id.container. One test walks every tab and checks both the fragment
 * type and a view of that tab. The others check that back first asks for a rating and that a
 * five-star rating opens the store page and is remembered. They also check that a second back
 * right after postponing leaves the app.
 */
package app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.fragment.HistoryFragment;
import app.fragment.SettingFragment;
import app.fragment.SpeedCheckFragment;
import app.fragment.ToolBoxFragment;

import com.internet.speedtest.networkmaster.R;

import host.Device;
import host.RealTimeSystemClock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.AppSettings2;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealTimeSystemClock.class)
public class MainActivityTest {
    private Device device;

    @Before
    public void setUp() {
        // Cleared before launch so the rating state is not carried over from an earlier test into
        // the back-button tests.
        AppSettings2.instance = null;
        device = new Device();
        device.launch(MainActivity.class);
    }

    private Fragment shownTab() {
        return ((FragmentActivity) device.current()).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void eachTabShowsItsFragment() {
        assertTrue(shownTab() instanceof SpeedCheckFragment);
        assertTrue(device.isShown("tv_speed_test"));
        device.tap("navigation_history");
        assertTrue(shownTab() instanceof HistoryFragment);
        assertTrue(device.isShown("tv_history_empty"));
        device.tap("navigation_toolbox");
        assertTrue(shownTab() instanceof ToolBoxFragment);
        assertTrue(device.isShown("layout_wifi_boost"));
        device.tap("navigation_setting");
        assertTrue(shownTab() instanceof SettingFragment);
        assertTrue(device.isShown("rg_speed_unit"));
        device.tap("navigation_speed_check");
        assertTrue(shownTab() instanceof SpeedCheckFragment);
    }

    @Test
    public void backAsksForARatingUntilRatedThenOffersTheExitDialog() {
        device.back();
        assertTrue(device.isShown("asr_tv_rate_title"));
        device.tap("asr_view_rate_bar", 5);
        device.tap("asr_tv_positive");
        // The newest intent in device.outside is expected to be the store page for this package.
        Intent store = device.outside.get(device.outside.size() - 1);
        assertEquals("market://details?id=" + device.current().getPackageName(), store.getDataString());
        assertFalse(device.isShown("asr_tv_rate_title"));
        assertTrue(AppSettings2.getInstance(device.current()).isAppRated());

        // Once the app is rated, back shows the exit dialog instead of the rating dialog.
        device.back();
        assertTrue(device.isShown("tv_exit_app"));
        device.tap("tv_exit_app");
        // Exiting either finishes the activity or leaves no current one, and both count as
        // leaving.
        assertTrue(device.current() == null || device.current().isFinishing());
    }

    @Test
    public void backRightAfterPostponingTheRatingLeavesTheApp() {
        device.back();
        device.tap("asr_tv_negative");
        assertFalse(device.isShown("asr_tv_rate_title"));
        // Right after postponing, back exits without any dialog, and the app stays unrated.
        device.back();
        assertTrue(device.current() == null || device.current().isFinishing());
        assertFalse(AppSettings2.getInstance(RuntimeEnvironment.getApplication()).isAppRated());
    }
}
