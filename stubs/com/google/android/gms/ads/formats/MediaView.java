// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): the view that shows a
// native ad's main image once the ad is set on its UnifiedNativeAdView.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }

    void show(UnifiedNativeAd ad) {
        removeAllViews();
        ImageView image = new ImageView(getContext());
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        image.setImageDrawable(ad.getImage().getDrawable());
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
