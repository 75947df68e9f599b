/*
 * Base for channel-specific mappers that copy a channel's native ad into a MatrixNativeAdView. The
 * constructor caches the view's layout, title, body, call-to-action, icon, media and ad-choice
 * elements. MatrixNativeAd.mapView builds the mapper reflectively, calls setNativeAd with the
 * channel's raw ad object, and then calls map.
 */
package com.calrevel.nativead;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class MatrixNativeAdMapper {
    public MatrixNativeAdView nativeAdView;
    public Context context;
    public Object nativeAd;

    public ViewGroup layoutAd;
    public TextView adTitle, adBody;
    public TextView adCallToAction;
    public ViewGroup layoutAdIcon;
    public MatrixNativeAdMediaView adMediaView;
    public ViewGroup layoutAdChoice;

    /**
     * nativeAdView must be non-null, since its getters are called at once. mapView looks up this
     * (Context, MatrixNativeAdView) signature by reflection.
     */
    public MatrixNativeAdMapper(Context context, MatrixNativeAdView nativeAdView) {
        this.context = context;
        this.nativeAdView = nativeAdView;

        layoutAd = this.nativeAdView.getLayoutAd();

        adTitle = this.nativeAdView.getAdTitle();
        adBody = this.nativeAdView.getAdBody();
        adCallToAction = this.nativeAdView.getAdCallToAction();
        layoutAdIcon = this.nativeAdView.getAdIcon();
        adMediaView = this.nativeAdView.getAdMediaView();
        layoutAdChoice = this.nativeAdView.getLayoutAdChoice();
    }

    /**
     * Untyped, so each subclass casts the object to its channel's ad type inside map.
     */
    public void setNativeAd(Object nativeAd) {
        this.nativeAd = nativeAd;
    }

    public abstract void map();
}
