// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): an Ad Manager banner.
// A filled load shows a plain banner that names the ad unit and reports loaded.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.StandInAdNetwork;

public final class PublisherAdView extends FrameLayout {
    private AdSize[] adSizes;
    private String adUnitId;
    private AdListener adListener;

    public PublisherAdView(Context context) {
        super(context);
    }

    public void setAdSizes(AdSize... adSizes) {
        this.adSizes = adSizes;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * This stub ignores the request and the stored ad sizes, so the banner always fills the width
     * and wraps its text, while the SDK sizes and targets the ad from them.
     */
    public void loadAd(PublisherAdRequest request) {
        StandInAdNetwork.answer(() -> {
            removeAllViews();
            TextView banner = new TextView(getContext());
            banner.setText("Test banner " + adUnitId);
            banner.setGravity(Gravity.CENTER);
            banner.setBackgroundColor(Color.rgb(0xBB, 0xDE, 0xFB));
            banner.setTextColor(Color.BLACK);
            addView(banner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        }, errorCode -> {
            if (adListener != null) {
                adListener.onAdFailedToLoad(errorCode);
            }
        });
    }

    public void destroy() {
        removeAllViews();
        adListener = null;
    }
}
