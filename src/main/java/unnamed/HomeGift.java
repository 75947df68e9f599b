/*
 * Each show() builds one interstitial from remote config values and starts loading it, and the
 * listener shows the ad as soon as loading finishes. show() therefore returns before anything
 * appears on screen.
 */
package unnamed;

import android.content.Context;
import android.util.Base64;

import com.calrevel.channel.admob.AdMobInterstitialOptions;
import com.calrevel.interstitial.GenericInterstitialAd;
import com.calrevel.interstitial.MatrixInterstitialAd;
import com.calrevel.interstitial.MatrixInterstitialAdAbsListener;

/**
 * The speed check tab's gift: the "gift" interstitial, shown as soon as it has loaded.
 */
public class HomeGift {

    public final Context context;
    /**
     * Assigned before load(), so the listener can reach it when the ad has loaded.
     */
    public MatrixInterstitialAd interstitialAd;

    public HomeGift(Context context) {
        this.context = context;
    }

    public void show() {
        RemoteConfig config = RemoteConfig.getInstance();
        // Remote config holds the ad unit id Base64-encoded. It is decoded here with the platform
        // charset.
        String adUnit = new String(Base64.decode(config.getBlankE(), Base64.DEFAULT));
        // The whole-ad switch and the AdMob switch read the same key through two different config
        // calls.
        interstitialAd = new MatrixInterstitialAd.Builder(context)
                .setEnabled(config.hasExtraFlag("it_gift_live"))
                .setAdMobOptions(new AdMobInterstitialOptions.Builder()
                        .setEnabled(config.isEnabled("it_gift_live"))
                        .setAdUnitId(adUnit)
                        .setDeviceList(DeviceListProvider.getDeviceList())
                        .build())
                .setAdPriority(config.getNetPriority())
                .setAdPlacementName(RemoteConfig.PageType.IT_GIFT.getValue())
                .setListener(new MatrixInterstitialAdAbsListener() {
                    @Override
                    public void onAdLoaded(GenericInterstitialAd ad) {
                        interstitialAd.show();
                    }
                })
                .build();
        // The ad is shown from onAdLoaded, never from here.
        interstitialAd.load();
    }
}
