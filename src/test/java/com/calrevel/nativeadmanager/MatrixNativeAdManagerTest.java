/*
 * Loads a batch of native ads through MatrixNativeAdManager with one AdMob unit asked for three
 * ads, then maps one ad of the batch into a separately built MatrixNativeAdView. The recorded
 * events show that the batch reports a single loaded callback rather than one per ad. The
 * impression is recorded only after an ad is mapped into a view and the main looper has run again,
 * and it reaches the manager's listener.
 */
package com.calrevel.nativeadmanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.calrevel.Channel;
import com.calrevel.channel.admob.AdMobNativeManagerOptions;
import com.calrevel.nativead.MatrixNativeAd;
import com.calrevel.nativead.MatrixNativeAdView;
import com.calrevel.nativead.template.TemplateStyle;
import com.internet.speedtest.networkmaster.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AdViewListener;

@RunWith(RobolectricTestRunner.class)
public class MatrixNativeAdManagerTest {
    /**
     * Callback names in arrival order, compared as whole lists after the load and after the
     * mapping.
     */
    private final List<String> events = new ArrayList<>();

    @Test
    public void managerLoadsABatchAndEachAdShowsInAView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MatrixNativeAdManager manager = new MatrixNativeAdManager.Builder(activity)
                .setAdMobOptions(new AdMobNativeManagerOptions.Builder().setAdNum(3).setEnabled(true).setAdUnitId("unit-list").build())
                .setAdPriority("gad")
                .setAdPlacementName("list")
                .setListener(new MatrixNativeAdManagerListener() {
                    @Override
                    public void onAdLoaded(GenericNativeManagerAd ad) {
                        events.add("loaded");
                    }

                    @Override
                    public void onAdFailedToLoad(GenericNativeManagerAd ad, Channel channel, String message, int errorCode) {
                        events.add("failed " + errorCode);
                    }

                    @Override
                    public void onAdClicked(GenericNativeManagerAd ad) {
                        events.add("click");
                    }

                    @Override
                    public void onAdImpression(GenericNativeManagerAd ad) {
                        events.add("impression");
                    }
                })
                .build();
        manager.load();
        shadowOf(Looper.getMainLooper()).idle();

        List<MatrixNativeAd> ads = manager.getNativeAdList();
        assertEquals(3, ads.size());
        assertEquals(List.of("loaded"), events);

        MatrixNativeAdView view = new MatrixNativeAdView(activity);
        // The view gets the BANNER_1 template and a listener before any ad is mapped into it.
        view.setTemplateStyle(TemplateStyle.BANNER_1, new AdViewListener(activity));
        // mapView takes the ad object and the target view; the second ad of the batch is used, and
        // its title still comes from unit-list because all three share that unit.
        ads.get(1).mapView(ads.get(1).getAd(), view);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Test ad unit-list", ((TextView) view.findViewById(R.id.native_ad_title_view)).getText().toString());
        assertEquals(List.of("loaded", "impression"), events);
    }
}
