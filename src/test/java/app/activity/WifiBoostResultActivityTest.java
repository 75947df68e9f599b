/*
 * Opens WifiBoostResultActivity as a new task with "action_wifi_boost" set and checks its share,
 * missing-app and check actions. It does this through the intents the activity sends outside the
 * app, which the Device helper collects in its outside list. A share target counts as installed
 * once a launcher activity for its package is registered in Robolectric's package manager; an
 * unregistered target gets a not-installed toast. The check button finishes the result screen and
 * starts DetectWifiSpyActivity, whose scan the test then stops.
 */
package app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.internet.speedtest.networkmaster.R;

import host.Device;
import host.RealTimeSystemClock;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealTimeSystemClock.class)
public class WifiBoostResultActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Device device = new Device();

    /**
     * Starting from the application context needs FLAG_ACTIVITY_NEW_TASK; settle lets the launch
     * finish before the current activity is read and cast.
     */
    private WifiBoostResultActivity open() {
        app.startActivity(new Intent(app, WifiBoostResultActivity.class)
                .putExtra("action_wifi_boost", true).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        device.settle();
        return (WifiBoostResultActivity) device.current();
    }

    /**
     * Registers a launcher activity named, for example, "pkg.Main" against a launcher intent
     * restricted to pkg, so queries for that package's launcher activity find it.
     */
    private void install(String pkg) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), info);
    }

    /**
     * Returns the most recent intent sent outside the app; with none sent, get(-1) throws
     * IndexOutOfBoundsException.
     */
    private Intent lastSent() {
        List<Intent> sent = device.outside;
        return sent.get(sent.size() - 1);
    }

    @Test
    public void shareButtonsSendTheShareTextWithTheStoreLink() {
        String[][] apps = {{"iv_share_facebook", "com.facebook.katana"}, {"iv_share_twitter", "com.twitter.android"},
                {"iv_share_message", "com.tencent.mm"}};
        for (String[] target : apps) {
            install(target[1]);
        }
        WifiBoostResultActivity activity = open();
        assertTrue("Wi-Fi was on as the boost began", device.isShown("tv_detail_wifi_boost"));
        // The expected text is the share string followed directly by the store link for this
        // package name, with no separator.
        String text = activity.getString(R.string.text_share) + "https://play.google.com/store/apps/details?id=" + app.getPackageName();

        // The more button wraps the send intent in a chooser, so the text is read from the
        // chooser's EXTRA_INTENT.
        device.tap("iv_share_more");
        Intent chooser = lastSent();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(text, share.getStringExtra(Intent.EXTRA_TEXT));

        for (String[] target : apps) {
            device.tap(target[0]);
            Intent sent = lastSent();
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            // Each direct share button targets its app by package rather than through a chooser.
            assertEquals(target[1], sent.getPackage());
            assertEquals(text, sent.getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    @Test
    public void sharingToAMissingAppSaysSo() {
        open();
        device.tap("iv_share_twitter");
        // Nothing goes outside because no package was registered in this test.
        assertTrue(device.outside.isEmpty());
        assertEquals("Twitter is not installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void checkButtonScansTheWifiAtOnce() {
        WifiBoostResultActivity result = open();
        device.tap("tv_wifi_check");
        // The result screen is finishing as the scan screen opens.
        assertTrue(result.isFinishing());
        DetectWifiSpyActivity scan = (DetectWifiSpyActivity) device.current();
        assertTrue(scan.getIntent().getBooleanExtra("extras_detect_wifi", false));
        // The scan is stopped so its task does not keep running after the test.
        scan.scanTask.stopScan();
    }
}
