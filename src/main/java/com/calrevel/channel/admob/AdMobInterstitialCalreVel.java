/*
 * Wraps an AdMob InterstitialAd as a GenericInterstitialAd. The constructor builds one AdRequest
 * that includes the options' test devices. Each load creates a fresh InterstitialAd, attaches a
 * listener that forwards AdMob's events to the layer's listener, and requests the ad. show
 * displays the ad only once AdMob reports it loaded. destroy detaches the listener and drops both
 * the ad and the request.
 */
package com.calrevel.channel.admob;

import android.content.Context;

import com.calrevel.interstitial.GenericInterstitialAd;
import com.calrevel.interstitial.MatrixInterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * AdMob InterstitialAd Matrix; the request is built once in the constructor and reused by every load.
 */
public class AdMobInterstitialCalreVel extends GenericInterstitialAd {
    /**
     * Replaced on every load; null before the first load and after destroy.
     */
    public InterstitialAd interstitialAd;
    public AdRequest adRequest;

    public AdMobInterstitialCalreVel(Context context, AdMobInterstitialOptions options, MatrixInterstitialAdListener listener) {
        super(context, options.getAdUnitId(), options.isEnabled(), listener);

        AdRequest.Builder builder = new AdRequest.Builder();
        // A null or empty device list leaves the request without test devices.
        if (options.getDeviceList() != null && !options.getDeviceList().isEmpty()) {
            for (String device : options.getDeviceList()) {
                // Each device is added in its own try, so one bad entry does not stop the rest.
                try {
                    builder.addTestDevice(device);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        this.adRequest = builder.build();
    }

    @Override
    public void destroy() {
        super.destroy();

        if (interstitialAd != null) {
            // Detaching the listener keeps late AdMob callbacks from reaching the layer's listener
            // after destroy.
            interstitialAd.setAdListener(null);
        }

        interstitialAd = null;
        adRequest = null;
    }

    public InterstitialAd getInterstitialAd() {
        return interstitialAd;
    }

    @Override
    public void load() {
        try {
            // Each load builds a new InterstitialAd, which replaces any earlier one.
            interstitialAd = new InterstitialAd(getContext());
            interstitialAd.setAdUnitId(getAdUnitId());
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    if (getListener() != null) {
                        getListener().onAdDismissed(AdMobInterstitialCalreVel.this);
                    }
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    if (getListener() != null) {
                        // AdMob gives only an error code here, so the message passed on is empty.
                        // channel is inherited from the base class.
                        getListener().onAdFailedToLoad(AdMobInterstitialCalreVel.this, channel, "", errorCode);
                    }
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                    if (getListener() != null) {
                        getListener().onAdImpression(AdMobInterstitialCalreVel.this);
                    }
                }

                @Override
                public void onAdLeftApplication() {
                    // AdMob's leaving-the-application event is reported to the layer as a click.
                    if (getListener() != null) {
                        getListener().onAdClicked(AdMobInterstitialCalreVel.this);
                    }
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    if (getListener() != null) {
                        getListener().onAdLoaded(AdMobInterstitialCalreVel.this);
                    }
                }
            });
            interstitialAd.loadAd(adRequest);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void show() {
        try {
            // Nothing happens when the ad is missing or not yet loaded, and the caller gets no
            // signal.
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
