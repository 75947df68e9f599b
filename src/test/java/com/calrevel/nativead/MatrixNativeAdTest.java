/*
 * Tests MatrixNativeAd placements bound to one MatrixNativeAdView inside a FrameLayout: a load
 * fills the view's title and call-to-action views from the ad unit id, a failed channel hands over
 * to the next one in the priority string, failing every channel hides both view and container, and
 * a disabled placement fails at once. The shared recorder adds the channel name to each loaded
 * event, so a change of channel shows up in the sequence. StandInAdNetwork.nextLoadError is a
 * static field that tests set to force a load error, and tearDown puts it back so one test's error
 * cannot reach the next. The last test checks XML attributes read by the view's two-argument
 * constructor.
 */
package com.calrevel.nativead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calrevel.Channel;
import com.calrevel.channel.admob.AdMobNativeOptions;
import com.calrevel.channel.doubleclickforpublisher.DfpNativeOptions;
import com.calrevel.nativead.template.Banner2Style;
import com.calrevel.nativead.template.TemplateStyle;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.StandInAdNetwork;
import com.internet.speedtest.networkmaster.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AdViewHider;
import unnamed.AdViewListener;
import unnamed.DeviceListProvider;

@RunWith(RobolectricTestRunner.class)
public class MatrixNativeAdTest {
    private Activity activity;
    private FrameLayout container;
    private MatrixNativeAdView adView;
    private final List<String> events = new ArrayList<>();

    /**
     * One listener shared by the tests; only the four overridden callbacks are recorded, and
     * 'loaded' carries the channel name so fall-through is visible.
     */
    private final MatrixNativeAdListener recorder = new MatrixNativeAdAbsListener() {
        @Override
        public void onAdLoaded(GenericNativeAd ad) {
            events.add("loaded " + ad.getChannel().getName());
        }

        @Override
        public void onAdFailedToLoad(GenericNativeAd ad, Channel channel, String message, int errorCode) {
            events.add("failed " + errorCode);
        }

        @Override
        public void onAdImpression(GenericNativeAd ad) {
            events.add("impression");
        }

        @Override
        public void onAdClicked(GenericNativeAd ad) {
            events.add("click");
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The ad view sits in its own container so the all-channels-fail test can check that the
        // container is hidden as well as the view.
        container = new FrameLayout(activity);
        adView = new MatrixNativeAdView(activity);
        container.addView(adView);
        activity.setContentView(container);
    }

    @After
    public void tearDown() {
        // Restores -1 after a test has set an error code; as a static field it would otherwise
        // carry over into later tests in the same JVM.
        StandInAdNetwork.nextLoadError = -1;
    }

    /**
     * Common placement with the INFEED_3_NEW template, placement name 'home' and an enabled AdMob
     * unit; callers add priority, listener and further channels before build().
     */
    private MatrixNativeAd.Builder placement(String adUnit) {
        return new MatrixNativeAd.Builder(activity)
                .setAdView(adView, new AdViewListener(activity))
                .setTemplateStyle(TemplateStyle.INFEED_3_NEW)
                .setAdPlacementName("home")
                .setAdMobOptions(new AdMobNativeOptions.Builder()
                        .setEnabled(true)
                        .setAdUnitId(adUnit)
                        .setDeviceList(DeviceListProvider.getDeviceList())
                        .build());
    }

    private String text(int id) {
        // Casts the view with the given id to TextView; if the id is not in the inflated template,
        // findViewById returns null and getText() throws a NullPointerException.
        return ((TextView) adView.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void nativeAdLoadsIntoTheViewAndShowsItsHeadline() {
        MatrixNativeAd nativeAd = placement("unit-home").setAdPriority("gad").setListener(recorder).build();
        nativeAd.load();
        idle();

        // With priority 'gad' the title and button texts are built from the unit id, and the
        // impression is recorded right after the load.
        assertTrue(nativeAd.isAdLoaded());
        assertEquals(View.VISIBLE, adView.getVisibility());
        assertEquals("Test ad unit-home", text(R.id.native_ad_title_view));
        assertEquals("Open unit-home", text(R.id.native_ad_cta_btn));
        assertEquals(List.of("loaded gad", "impression"), events);

        // A click on the call-to-action button must set isAdClicked and append a third event.
        adView.findViewById(R.id.native_ad_cta_btn).performClick();
        assertTrue(nativeAd.isAdClicked());
        assertEquals("click", events.get(2));
    }

    @Test
    public void failedLoadFallsThroughToTheNextChannel() {
        MatrixNativeAd nativeAd = placement("unit-home").setAdPriority("gad,dfp").setListener(recorder)
                .setDfpOptions(new DfpNativeOptions.Builder().setEnabled(true).setAdUnitId("unit-dfp").build())
                .build();
        // AdRequest.ERROR_CODE_NO_FILL is 3, which is what the first recorded event carries; the
        // dfp options then load unit-dfp as the second channel.
        StandInAdNetwork.nextLoadError = AdRequest.ERROR_CODE_NO_FILL;
        nativeAd.load();
        idle();

        assertEquals(List.of("failed 3", "loaded dfp", "impression"), events);
        assertEquals("Test ad unit-dfp", text(R.id.native_ad_title_view));
    }

    @Test
    public void failingEveryChannelHidesTheAdAndStops() {
        // the default order: GAD, then FAN, whose classes the app does not ship
        MatrixNativeAd nativeAd = placement("unit-result").setListener(new AdViewHider(container)).build();
        StandInAdNetwork.nextLoadError = AdRequest.ERROR_CODE_NETWORK_ERROR;
        nativeAd.load();
        idle();

        assertEquals(View.GONE, adView.getVisibility());
        assertEquals(View.GONE, container.getVisibility());
        assertFalse(nativeAd.isAdLoaded());
        // After every channel has failed, getChannel() is back at GAD, the first channel, which
        // the second load below relies on.
        assertEquals(Channel.GAD, nativeAd.getChannel());

        // after the reset the next load starts again at the first channel
        nativeAd.setListener(recorder);
        // nextLoadError is not reset before this load, yet the test expects it to succeed on gad,
        // so the earlier error must apply only to the earlier load.
        nativeAd.load();
        idle();
        assertEquals(List.of("loaded gad", "impression"), events);
    }

    @Test
    public void disabledPlacementFailsAtOnceAndHidesTheAd() {
        // With setEnabled(false) the test expects load() to report one failure with code 20181215
        // and no channel loads, and the view to be hidden.
        MatrixNativeAd nativeAd = placement("unit-home").setEnabled(false).setListener(recorder).build();
        nativeAd.load();
        idle();

        assertEquals(List.of("failed 20181215"), events);
        assertEquals(View.GONE, adView.getVisibility());
    }

    @Test
    public void xmlAttributesPickTheTemplateAndOverrideItsLook() {
        // The two-argument constructor reads the template, titleColor and ctaStyle attributes;
        // 'banner_2' must give a Banner2Style whose title colour and CTA text style take the
        // overrides.
        MatrixNativeAdView view = new MatrixNativeAdView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.template, "banner_2")
                .addAttribute(R.attr.titleColor, "#FF0000")
                .addAttribute(R.attr.ctaStyle, "bold")
                .build());

        assertTrue(view.templateStyle instanceof Banner2Style);
        assertEquals(Color.RED, view.templateStyle.getTitleOptions().getTextColor());
        // 'bold' must map to text style 1, the value of Typeface.BOLD.
        assertEquals(1, view.templateStyle.getCtaOptions().getTextStyle());
    }
}
