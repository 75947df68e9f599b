/*
 * Loads a batch of AdMob native ads in one request and wraps each one as an AdMobNativeCalreVel.
 * The constructor reads the batch size into adNum and builds a single AdRequest with test devices.
 * load() starts a multi-ad loader, appends each delivered ad to nativeAdList and notifies the
 * listener once the loader stops loading. Loader-level click, failure and impression events are
 * reported against the manager itself, and destroy() drops the request and loader references.
 */
package com.calrevel.channel.admob;

import android.content.Context;

import com.calrevel.nativeadmanager.GenericNativeManagerAd;
import com.calrevel.nativeadmanager.MatrixNativeAdManagerListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * AdMob Native Manager Ad Matrix
 */
public class AdMobNativeManagerCalreVel extends GenericNativeManagerAd<AdMobNativeCalreVel> {

    public AdRequest adRequest;
    public AdLoader adLoader;

    /**
     * Public constructor
     *
     * @param context
     * @param options
     * @param listener
     */
    public AdMobNativeManagerCalreVel(Context context,
                                      AdMobNativeManagerOptions options,
                                      MatrixNativeAdManagerListener listener) {
        super(context, options.getAdUnitId(), options.isEnabled(), listener);

        // Sets how many ads loadAds requests below.
        this.adNum = options.getAdNum();

        AdRequest.Builder builder = new AdRequest.Builder();

        // Add device list
        if (options.getDeviceList() != null && !options.getDeviceList().isEmpty()) {
            for (String device : options.getDeviceList()) {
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

        adRequest = null;
        adLoader = null;
    }

    @Override
    public void load() {
        // A load already in progress is not restarted, so adLoader is not replaced while the
        // callbacks below still read its isLoading() state.
        if (adLoader != null && adLoader.isLoading()) {
            return;
        }

        try {
            adLoader = new AdLoader.Builder(getContext(), getAdUnitId())
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdClicked() {
                            super.onAdClicked();
                            if (getListener() != null) {
                                getListener().onAdClicked(AdMobNativeManagerCalreVel.this);
                            }
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            if (getListener() != null) {
                                getListener().onAdFailedToLoad(AdMobNativeManagerCalreVel.this,
                                        AdMobNativeManagerCalreVel.this.channel, "" /* unknown */, errorCode);
                            }
                        }

                        @Override
                        public void onAdImpression() {
                            super.onAdImpression();
                            if (getListener() != null) {
                                getListener().onAdImpression(AdMobNativeManagerCalreVel.this);
                            }
                        }
                    })
                    .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                            @Override
                            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                                // Uses the wrapping constructor, so each item holds its delivered
                                // ad but has no listener or request of its own.
                                AdMobNativeCalreVel nativeAd = new AdMobNativeCalreVel(getContext(),
                                        unifiedNativeAd);
                                // The manager's channel is copied so each item reports the same
                                // channel as the manager that loaded it.
                                nativeAd.setChannel(AdMobNativeManagerCalreVel.this.channel);

                                nativeAdList.add(nativeAd);

                                // notify only once the whole batch has finished loading
                                if (!adLoader.isLoading() && getListener() != null) {
                                    // With adNum 3, the first two callbacks see isLoading() true
                                    // and stay silent; the third sees false and fires onAdLoaded
                                    // once.
                                    getListener().onAdLoaded(AdMobNativeManagerCalreVel.this);
                                }
                            }
                    })
                    .build();

            // Asks for adNum ads in a single request; each one arrives separately through
            // onUnifiedNativeAdLoaded.
            adLoader.loadAds(adRequest, adNum);
        } catch (Exception e) {
            // Build or request errors are only printed, and the listener is not told of them.
            e.printStackTrace();
        }
    }
}
