// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): a loaded native ad. Its
// headline, body and call to action name the ad unit it was loaded for; its icon and image are
// plain colours. It reports its impression and clicks through the loader's AdListener once a
// UnifiedNativeAdView shows it.
package com.google.android.gms.ads.formats;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdListener;

public class UnifiedNativeAd {
    private final String headline;
    private final String body;
    private final String callToAction;
    private final NativeAd.Image icon = new ColorImage(Color.rgb(0xFB, 0x8C, 0x00));
    private final NativeAd.Image image = new ColorImage(Color.rgb(0x43, 0xA0, 0x47));
    private AdListener adListener;
    private boolean impressionRecorded;

    public UnifiedNativeAd(String adUnitId, AdListener adListener) {
        String unit = adUnitId == null || adUnitId.isEmpty() ? "(empty ad unit)" : adUnitId;
        headline = "Test ad " + unit;
        body = "A native test ad loaded for " + unit;
        callToAction = "Open " + unit;
        this.adListener = adListener;
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public NativeAd.Image getIcon() {
        return icon;
    }

    NativeAd.Image getImage() {
        return image;
    }

    public void destroy() {
        adListener = null;
    }

    /** The impression is reported on the main looper, once the ad's view is on the screen. */
    void recordImpression() {
        if (impressionRecorded) {
            return;
        }
        impressionRecorded = true;
        // Posted once the ad is set on a view, visible or not; the SDK waits until it shows.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) {
                adListener.onAdImpression();
            }
        });
    }

    void recordClick() {
        if (adListener != null) {
            adListener.onAdClicked();
            adListener.onAdLeftApplication();
        }
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }

    private static final class ColorImage extends NativeAd.Image {
        private final int color;

        ColorImage(int color) {
            this.color = color;
        }

        @Override
        public Drawable getDrawable() {
            return new ColorDrawable(color);
        }
    }
}
