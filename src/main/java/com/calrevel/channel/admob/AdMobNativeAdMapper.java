/*
 * map fills a MatrixNativeAdView from a loaded UnifiedNativeAd. It clears the view and nests the
 * template layout in a new UnifiedNativeAdView. It then sets each asset's content through the
 * MatrixNativeAdView and registers the matching view with AdMob. Body, icon and media are skipped
 * when the template or the ad lacks them. Any exception is logged, not thrown.
 */
package com.calrevel.channel.admob;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calrevel.CalreVelLogger;
import com.calrevel.nativead.MatrixNativeAdMapper;
import com.calrevel.nativead.MatrixNativeAdView;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

/**
 * Places a loaded UnifiedNativeAd into a MatrixNativeAdView: the template's views are wrapped in a
 * UnifiedNativeAdView and registered as the ad's assets.
 */
public class AdMobNativeAdMapper extends MatrixNativeAdMapper {
    public AdMobNativeAdMapper(Context context, MatrixNativeAdView view) {
        super(context, view);
    }

    @Override
    public void map() {
        try {
            // Without a target view there is nothing to fill. reset runs before the type check, so
            // the view is cleared even when the ad is of another kind.
            if (nativeAdView == null) return;

            nativeAdView.reset();

            if (!(nativeAd instanceof UnifiedNativeAd)) return;

            UnifiedNativeAd nativeAd = (UnifiedNativeAd) this.nativeAd;

            UnifiedNativeAdView adView = new UnifiedNativeAdView(context);
            // The template's root moves into the AdMob wrapper, which then goes into the ad view,
            // so every asset view sits inside the view AdMob tracks.
            adView.addView(layoutAd);

            nativeAdView.addView(adView);

            nativeAdView.setAdTitle(nativeAd.getHeadline());
            // The title and call to action are filled without a null check, unlike body, icon and
            // media.
            adView.setHeadlineView(adTitle);

            if (adBody != null) {
                nativeAdView.setAdBody(nativeAd.getBody());
                adView.setBodyView(adBody);
            }

            nativeAdView.setAdCallToAction(nativeAd.getCallToAction());
            adView.setCallToActionView(adCallToAction);

            // The icon is shown only when the template has a place for it and the ad carries a
            // drawable; a new ImageView filling that place holds it.
            if (layoutAdIcon != null && nativeAd.getIcon() != null && nativeAd.getIcon().getDrawable() != null) {
                ImageView view = new ImageView(context);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                view.setImageDrawable(nativeAd.getIcon().getDrawable());

                nativeAdView.setAdIcon(view);
                adView.setIconView(view);
            }

            // A new MediaView fills the template's media slot and is registered as the ad's media
            // view before setNativeAd links it.
            if (adMediaView != null) {
                MediaView view = new MediaView(context);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                nativeAdView.setAdMediaView(view);
                adView.setMediaView(view);
            }

            // Last, so that every asset view registered above is linked to the ad.
            adView.setNativeAd(nativeAd);
        } catch (Exception e) {
            CalreVelLogger.getInstance(context).log(e);
        }
    }
}
