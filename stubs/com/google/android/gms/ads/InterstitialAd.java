// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): a full-screen ad. It
// loads through StandInAdNetwork; show() opens the stand-in's AdActivity, which reports opened,
// impression and closed. A loaded ad shows once.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private final Context context;
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(AdRequest request) {
        // Loads with no ad unit id set; the SDK throws IllegalStateException instead.
        StandInAdNetwork.answer(() -> {
            loaded = true;
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        }, errorCode -> {
            if (adListener != null) {
                adListener.onAdFailedToLoad(errorCode);
            }
        });
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        AdActivity.show(context, this);
    }
}
