// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): the frame that holds a
// native ad's asset views. Setting the ad fills its media view, records the impression, and makes
// each registered asset view report a click.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class UnifiedNativeAdView extends FrameLayout {
    private final List<View> assetViews = new ArrayList<>();
    private MediaView mediaView;

    public UnifiedNativeAdView(Context context) {
        super(context);
    }

    public void setHeadlineView(View view) {
        // Views only accumulate: setting an asset again keeps the old one clickable, unlike the
        // SDK.
        assetViews.add(view);
    }

    public void setBodyView(View view) {
        assetViews.add(view);
    }

    public void setCallToActionView(View view) {
        assetViews.add(view);
    }

    public void setIconView(View view) {
        assetViews.add(view);
    }

    public void setMediaView(MediaView view) {
        mediaView = view;
        assetViews.add(view);
    }

    public void setNativeAd(final UnifiedNativeAd ad) {
        for (View view : assetViews) {
            if (view != null) {
                view.setOnClickListener(v -> ad.recordClick());
            }
        }
        if (mediaView != null) {
            mediaView.show(ad);
        }
        ad.recordImpression();
    }
}
