/*
 * Drives the consent SDK's privacy-policy viewer while the network is down. The viewer loads the
 * bundled policy asset at a 200 % text zoom. A simulated host-lookup error brings up the retry
 * panel, and a tap on retry while still offline leaves it up. Only a Wi-Fi connection, announced
 * by a connectivity broadcast, hides the panel and reloads the same page. The test then finishes
 * the load by hand so the WebView shows.
 */
package net.valvinex.common.internal.consent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import host.Device;
import host.RealTimeSystemClock;

/**
 * RealTimeSystemClock moves Robolectric's clock forward with real time, so delayed looper tasks
 * posted by the viewer come due without the test advancing the clock itself.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealTimeSystemClock.class)
public class ConsentViewerActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Device device = new Device();

    @Test
    public void offlineShowsTheRetryPanelAndLoadsOnceTheNetworkIsBack() {
        device.networkDown();
        ConsentSdk.instance().viewPrivacyPolicy(app);
        device.settle();
        // The cast throws ClassCastException if the current activity is anything other than the
        // viewer started by viewPrivacyPolicy.
        ConsentViewerActivity viewer = (ConsentViewerActivity) device.current();
        assertEquals("Privacy Policy", ((TextView) device.find("consent_toolbar_title")).getText().toString());
        String policy = "file:///android_asset/policy.html";
        assertEquals(policy, shadowOf(viewer.webView).getLastLoadedUrl());
        // the SDK's font scale (200 %) reaches the page's text zoom
        assertEquals(200, viewer.webView.getSettings().getTextZoom());

        // the WebView reports that the page could not be fetched
        shadowOf(viewer.webView).getWebViewClient()
                .onReceivedError(viewer.webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", policy);
        assertTrue(device.isShown("consent_layout_message_retry"));
        // A retry while the network is still down must keep the panel shown, so the tap alone does
        // not clear the error.
        device.tap("consent_tv_retry");
        assertTrue(device.isShown("consent_layout_message_retry"));

        device.wifiUp("\"HomeWifi\"", "02:00:00:00:01:00");
        // The broadcast is sent by hand after wifiUp so that a receiver registered for
        // CONNECTIVITY_ACTION hears of the change; settle then runs the reload it posts.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        device.settle();
        assertFalse(device.isShown("consent_layout_message_retry"));
        assertEquals(policy, shadowOf(viewer.webView).getLastLoadedUrl());
        // The shadow WebView never completes a load by itself, so onPageFinished is called
        // directly before checking that the page view is shown.
        shadowOf(viewer.webView).getWebViewClient().onPageFinished(viewer.webView, policy);
        assertTrue(device.isShown("consent_webview"));
    }
}
