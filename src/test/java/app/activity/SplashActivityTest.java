package app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.google.android.gms.ads.StandInAdNetwork;

import net.valvinex.common.internal.consent.ConsentViewerActivity;
import net.valvinex.support.ui.ObSplashPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import host.Device;
import host.RealTimeSystemClock;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealTimeSystemClock.class)
public class SplashActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Device device = new Device();

    /**
     * Runs before each test, so every splash starts with Wi-Fi connected.
     */
    @Before
    public void wifiUp() {
        device.wifiUp("\"HomeWifi\"", "02:00:00:00:01:00");
    }

    @Test
    public void aNewUserAcceptsThePolicyThenSkipsTheSplashAdToMain() {
        device.launch(SplashActivity.class);
        device.run(3500); // the splash animation has ended: a new user stays until accepting
        assertTrue(device.current() instanceof SplashActivity);
        // The button text is read before the tap to make sure the tap lands on the accept control
        // a new user sees.
        assertEquals("Accept & continue", ((TextView) device.find("obs_view_accept_policy")).getText().toString());
        device.tap("obs_view_accept_policy");
        // The acceptance is kept in ObSplashPreference, the same store the returning-user test
        // sets directly.
        assertTrue(new ObSplashPreference(app).isAcceptPolicy());
        // the splash's native ad loaded meanwhile and shows now, until skipped
        assertTrue(device.isShown("obs_view_ad"));
        device.tap("obs_btn_skip_ad");
        assertTrue(device.current() instanceof MainActivity);
        assertTrue(device.isShown("tv_speed_test")); // the speed check tab
    }

    @Test
    public void aReturningUserGoesOnToMainByItself() {
        // Recording the acceptance beforehand marks this user as returning, so neither the accept
        // button nor the policy text is shown.
        new ObSplashPreference(app).setAcceptPolicy();
        StandInAdNetwork.nextLoadError = 3; // no splash ad to show
        device.launch(SplashActivity.class);
        assertFalse(device.isShown("obs_view_accept_policy"));
        assertFalse(device.isShown("obs_tv_policy"));
        // Waits up to 6000 ms with no tap, so reaching MainActivity shows the splash moves on by
        // itself.
        device.waitFor("MainActivity", () -> device.current() instanceof MainActivity, 6000);
    }

    @Test
    public void thePolicyLinksOpenTheViewerOnTheirDocument() {
        device.launch(SplashActivity.class);
        TextView policy = (TextView) device.find("obs_tv_policy");
        Spanned text = (Spanned) policy.getText();
        assertEquals("By continuing you agree to our Terms of Service and Privacy Policy", text.toString());
        // Only the first colour span is checked: it must cover exactly " and ", the words between
        // the two links.
        ForegroundColorSpan[] colour = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(" and ", text.subSequence(text.getSpanStart(colour[0]), text.getSpanEnd(colour[0])).toString());

        // Exactly two clickable spans, one per link; a third span would fail here.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        String[][] expected = {{"Terms of Service", "tos.html"}, {"Privacy Policy", "policy.html"}};
        for (String[] link : expected) {
            // indexOf finds each label in the plain text, and the span at that range must start
            // and end exactly on the label, so a span covering extra characters fails.
            int start = text.toString().indexOf(link[0]);
            ClickableSpan span = text.getSpans(start, start + link[0].length(), ClickableSpan.class)[0];
            assertEquals(start, text.getSpanStart(span));
            assertEquals(start + link[0].length(), text.getSpanEnd(span));
            span.onClick(policy); // what a tap on the link does
            device.settle();
            // The cast fails if the tap opened anything other than the consent viewer.
            ConsentViewerActivity viewer = (ConsentViewerActivity) device.current();
            assertEquals(link[0], ((TextView) device.find("consent_toolbar_title")).getText().toString());
            // The viewer loads the file from the app's assets; for example, "Privacy Policy" loads
            // policy.html.
            assertEquals("file:///android_asset/" + link[1], shadowOf(viewer.webView).getLastLoadedUrl());
            // Going back before the next link makes each pass of the loop start from the splash.
            device.back();
            assertTrue(device.current() instanceof SplashActivity);
        }
    }
}
