/*
 * Drives a MatrixInterstitialAd built for one AdMob unit through load, show and close under
 * Robolectric, recording each listener callback as a string in events so the whole callback order
 * can be compared at the end. Showing is checked from outside the ad: the test takes the Intent
 * the ad started from the screen activity, builds that AdActivity itself and clicks its close
 * button. A second test checks that calling show() before the main looper has run the load starts
 * nothing.
 */
package com.calrevel.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.calrevel.Channel;
import com.calrevel.channel.admob.AdMobInterstitialOptions;
import com.google.android.gms.ads.AdActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import unnamed.DeviceListProvider;

@RunWith(RobolectricTestRunner.class)
public class MatrixInterstitialAdTest {
    /**
     * Callback names in arrival order; JUnit builds a new test instance per method, so each test
     * starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();
    private Activity screen;
    private MatrixInterstitialAd interstitialAd;

    @Before
    public void setUp() {
        // setup() runs create, start and resume, so the ad is built against a resumed host
        // activity that can start another activity.
        screen = Robolectric.buildActivity(Activity.class).setup().get();
        interstitialAd = new MatrixInterstitialAd.Builder(screen)
                .setAdMobOptions(new AdMobInterstitialOptions.Builder()
                        .setEnabled(true)
                        .setAdUnitId("unit-after-test")
                        .setDeviceList(DeviceListProvider.getDeviceList())
                        .build())
                .setAdPriority("gad")
                .setAdPlacementName("after_test")
                .setListener(new MatrixInterstitialAdAbsListener() {
                    @Override
                    public void onAdLoaded(GenericInterstitialAd ad) {
                        events.add("loaded");
                    }

                    @Override
                    public void onAdFailedToLoad(GenericInterstitialAd ad, Channel channel, String message, int errorCode) {
                        events.add("failed " + errorCode);
                    }

                    @Override
                    public void onAdImpression(GenericInterstitialAd ad) {
                        events.add("impression");
                    }

                    @Override
                    public void onAdDismissed(GenericInterstitialAd ad) {
                        events.add("dismissed");
                    }
                })
                .build();
    }

    /**
     * Runs every task queued on the main looper; the tests call it after load() and before
     * checking isAdLoaded(), because the load result is delivered through queued work.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void interstitialLoadsShowsAndReportsClosed() {
        interstitialAd.load();
        idle();
        assertTrue(interstitialAd.isAdLoaded());

        interstitialAd.show();
        // the system's part: start the activity the ad asked for
        Intent started = shadowOf(screen).getNextStartedActivity();
        // The ad must have asked for AdActivity by class name; the component of the recorded
        // Intent is compared as a string.
        assertEquals(AdActivity.class.getName(), started.getComponent().getClassName());
        // Robolectric records started activities but does not launch them, so the test builds
        // AdActivity from the same Intent and takes it through setup itself.
        ActivityController<AdActivity> shown = Robolectric.buildActivity(AdActivity.class, started).setup();
        TextView text = shown.get().findViewById(android.R.id.message);
        // The shown message must contain the ad unit id set in setUp, which ties the launched
        // screen to this placement.
        assertTrue(text.getText().toString().contains("unit-after-test"));

        shown.get().findViewById(android.R.id.closeButton).performClick();
        assertTrue(shown.get().isFinishing());
        // The event list is compared only after the activity is paused, stopped and destroyed, so
        // the dismissed callback may come from either the click or the teardown.
        shown.pause().stop().destroy();
        assertEquals(List.of("loaded", "impression", "dismissed"), events);
        assertTrue(interstitialAd.isAdShowed());

        // reload() after a shown ad must clear the shown flag and, once the looper has run, leave
        // a fresh ad loaded.
        interstitialAd.reload();
        idle();
        assertFalse(interstitialAd.isAdShowed());
        assertTrue(interstitialAd.isAdLoaded());
    }

    @Test
    public void showingBeforeTheAdHasLoadedShowsNothing() {
        interstitialAd.load();
        // show() comes before idle(), so the queued load has not finished yet; no activity is
        // started and only the later loaded callback is recorded.
        interstitialAd.show();
        idle();

        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(interstitialAd.isAdShowed());
        assertEquals(List.of("loaded"), events);
    }
}
