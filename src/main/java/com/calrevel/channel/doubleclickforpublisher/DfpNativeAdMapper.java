/*
 * Places a loaded Google ad into the app's MatrixNativeAdView. map() clears the target view, then
 * for a UnifiedNativeAd wraps the inherited layout in a UnifiedNativeAdView, copies headline,
 * body, call to action, icon and media into the matrix view, registers the same views with the SDK
 * view and finally binds the ad. A PublisherAdView is added as a child with no asset mapping.
 * Exceptions are logged through CalreVelLogger rather than thrown.
 */
package com.calrevel.channel.doubleclickforpublisher;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calrevel.CalreVelLogger;
import com.calrevel.nativead.MatrixNativeAdMapper;
import com.calrevel.nativead.MatrixNativeAdView;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class DfpNativeAdMapper extends MatrixNativeAdMapper {
    public DfpNativeAdMapper(Context context, MatrixNativeAdView view) {
        super(context, view);
    }

    @Override
    public void map() {
        try {
            if (nativeAdView == null) return;

            // The reset comes before the null ad check, so map() with no ad still clears the
            // previous content.
            nativeAdView.reset();

            if (nativeAd == null) return;

            if (nativeAd instanceof UnifiedNativeAd) {
                UnifiedNativeAd nativeAd = (UnifiedNativeAd) this.nativeAd;

                // The inherited layoutAd becomes a child of the SDK ad view, which is itself added
                // to nativeAdView, so the asset views sit inside the view the SDK tracks.
                UnifiedNativeAdView adView = new UnifiedNativeAdView(context);
                adView.addView(layoutAd);

                nativeAdView.addView(adView);

                nativeAdView.setAdTitle(nativeAd.getHeadline());
                adView.setHeadlineView(adTitle);

                // The body is optional: it is filled and registered only when the layout has a
                // body view.
                if (adBody != null) {
                    nativeAdView.setAdBody(nativeAd.getBody());
                    adView.setBodyView(adBody);
                }

                nativeAdView.setAdCallToAction(nativeAd.getCallToAction());
                adView.setCallToActionView(adCallToAction);

                // An icon view is built only when the layout has an icon slot and the ad supplies
                // a drawable; otherwise no icon is registered.
                if (layoutAdIcon != null && nativeAd.getIcon() != null && nativeAd.getIcon().getDrawable() != null) {
                    ImageView view = new ImageView(context);
                    view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    view.setImageDrawable(nativeAd.getIcon().getDrawable());

                    nativeAdView.setAdIcon(view);
                    adView.setIconView(view);
                }

                if (adMediaView != null) {
                    // A MediaView is created whenever the layout has a media slot; no content is
                    // set here directly, only the view is registered before the ad is bound below.
                    MediaView view = new MediaView(context);
                    view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                    nativeAdView.setAdMediaView(view);
                    adView.setMediaView(view);
                }

                // Binding comes last, after every asset view has been registered on adView.
                adView.setNativeAd(nativeAd);

            } else if (nativeAd instanceof PublisherAdView) {
                // A banner-style PublisherAdView is inserted unchanged, with none of the asset
                // fields above.
                nativeAdView.addView((PublisherAdView) nativeAd);
            }

        } catch (Exception e) {
            CalreVelLogger.getInstance(context).log(e);
        }
    }
}
