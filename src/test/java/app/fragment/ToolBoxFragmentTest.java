/*
 * Opens MainActivity's toolbox tab and checks where each entry leads. The Wi-Fi boost runs in
 * WifiBoosterActivity until its interstitial, whose close leads to WifiBoostResultActivity; with
 * the network down it shows the no-internet toast instead. Device scan and about open their
 * screens. Rate and feedback send intents outside the app, which the Device helper collects in its
 * outside list.
 */
package app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import app.activity.AboutActivity;
import app.activity.DetectWifiSpyActivity;
import app.activity.MainActivity;
import app.activity.WifiBoostResultActivity;

import com.internet.speedtest.networkmaster.R;
import com.norretor.wifibooster.WifiBoosterActivity;

import host.Device;
import host.RealTimeSystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppSettings2;
import unnamed.RemoteConfig;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealTimeSystemClock.class)
public class ToolBoxFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Device device = new Device();

    /**
     * Every test except the no-network one starts here directly, and that one calls it after
     * taking the network down, so each tap below lands on the toolbox tab.
     */
    private void openToolbox() {
        device.launch(MainActivity.class);
        device.tap("navigation_toolbox");
    }

    /**
     * Returns the most recent intent sent outside the app; it throws if none was sent.
     */
    private Intent lastSent() {
        return device.outside.get(device.outside.size() - 1);
    }

    @Test
    public void boostRunsItsStagesToTheResultScreen() {
        device.wifiUp("\"HomeWifi\"", "02:00:00:00:01:00");
        openToolbox();
        device.tap("layout_wifi_boost");
        WifiBoosterActivity booster = (WifiBoosterActivity) device.current();
        assertTrue(device.isShown("wifi_wave_view"));

        // Waits up to 20 s for the boost stages to finish and the interstitial's close button to
        // show.
        device.waitFor("the after-boost interstitial", () -> device.isShown("closeButton"), 20_000);
        // The booster is already finishing while the interstitial shows.
        assertTrue(booster.isFinishing());
        device.tap("closeButton");
        assertTrue(device.current() instanceof WifiBoostResultActivity);
        assertTrue("Wi-Fi was on as the boost began", device.isShown("tv_detail_wifi_boost"));
    }

    @Test
    public void boostWithoutInternetSaysSo() {
        device.networkDown();
        openToolbox();
        device.tap("layout_wifi_boost");
        // Without a network the tap stays on MainActivity and only shows the toast.
        assertTrue(device.current() instanceof MainActivity);
        assertEquals(app.getString(R.string.message_no_internet), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deviceScanAndAboutOpenTheirScreens() {
        openToolbox();
        device.tap("layout_device_scan");
        assertTrue(device.current() instanceof DetectWifiSpyActivity);
        // Back returns to the toolbox tab so the next tap finds its entry.
        device.back();
        device.tap("layout_about_us");
        assertTrue(device.current() instanceof AboutActivity);
    }

    @Test
    public void rateOpensTheStoreAndFeedbackAMail() {
        openToolbox();
        device.tap("layout_rate");
        // The store is opened through a market: URI for this package.
        assertEquals("market://details?id=" + app.getPackageName(), lastSent().getDataString());
        // The rating is recorded in settings once the store intent has been sent.
        assertTrue(AppSettings2.getInstance(app).isAppRated());

        device.tap("layout_feedback");
        // Feedback is sent through a chooser, so the mail intent is its EXTRA_INTENT, and the
        // address comes from RemoteConfig's getEs.
        Intent mail = lastSent().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + RemoteConfig.getInstance().getEs(), mail.getDataString());
    }
}
