// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): loads native ads for an
// ad unit. Each filled ad is a UnifiedNativeAd whose texts name the ad unit; answers come on the main
// looper through StandInAdNetwork.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public final class AdLoader {
    private final String adUnitId;
    private final AdListener adListener;
    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeAdListener;
    private int pending;

    private AdLoader(Builder builder) {
        adUnitId = builder.adUnitId;
        adListener = builder.adListener;
        nativeAdListener = builder.nativeAdListener;
    }

    public boolean isLoading() {
        return pending > 0;
    }

    public void loadAd(AdRequest request) {
        loadAds(request, 1);
    }

    /** One request for count ads: each ad is delivered in turn, and isLoading() is false at the last. */
    public void loadAds(AdRequest request, final int count) {
        // No cap on count here; the SDK loads at most five ads per call.
        pending += count;
        StandInAdNetwork.answer(() -> {
            for (int i = 0; i < count; i++) {
                pending--;
                if (nativeAdListener != null) {
                    nativeAdListener.onUnifiedNativeAdLoaded(new UnifiedNativeAd(adUnitId, adListener));
                }
            }
        }, errorCode -> {
            pending -= count;
            if (adListener != null) {
                adListener.onAdFailedToLoad(errorCode);
            }
        });
    }

    public static final class Builder {
        private final String adUnitId;
        private AdListener adListener;
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeAdListener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            nativeAdListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
