/*
 * Drives one native ad placement. It creates a channel's ad by reflection, shows a shimmering
 * placeholder while loading, and maps the loaded ad into a MatrixNativeAdView. The Builder
 * collects the view, its listener, the template options and the styles, and the private
 * constructor applies the chosen style to the view. createAd passes this object as the channel
 * ad's listener, so load, impression, click and failure callbacks arrive here first. They are
 * logged, may change the view, and are then forwarded to the user's listener. mapView looks up a
 * channel-specific MatrixNativeAdMapper by class name, gives it the channel's underlying ad
 * object, and calls map. adClicked records a click until reset clears it.
 */
package com.calrevel.nativead;

import android.content.Context;
import android.view.View;

import com.calrevel.CalreVelLogger;
import com.calrevel.Channel;
import com.calrevel.MatrixAd;
import com.calrevel.constant.Constant;
import com.calrevel.nativead.template.GenericTemplateStyle;
import com.calrevel.nativead.template.TemplateStyle;
import com.calrevel.options.GenericOptions;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public final class MatrixNativeAd extends MatrixAd<GenericNativeAd, MatrixNativeAdListener> implements MatrixNativeAdListener {

    public final String TAG = "MatrixNativeAd";

    public MatrixNativeAdViewListener adViewListener;
    public MatrixNativeAdView adView;
    public GenericTemplateStyle templateStyle;

    public boolean adClicked;

    /**
     * Returns null in three cases: no options are registered for the channel, the registered
     * options are null, or any reflective step throws. A thrown exception is logged.
     */
    @Override
    public GenericNativeAd createAd() {
        GenericNativeAd genericAd;

        try {
            Class<?> nativeAdClass = getContext().getClassLoader().loadClass(channel.getNativeClassName());
            Class<?> nativeOptionsClass = getContext().getClassLoader().loadClass(channel.getNativeOptionsClassName());

            // getDeclaredConstructor needs an exact match, so the channel class must declare a
            // (Context, its own options class, MatrixNativeAdListener) constructor.
            Constructor<?> constructor = nativeAdClass.getDeclaredConstructor(Context.class, nativeOptionsClass, MatrixNativeAdListener.class);

            // Options are kept per channel, so a channel with no entry yields no ad at all.
            if (options.containsKey(channel)) {

                GenericOptions nativeAdOptions = options.get(channel);
                if (nativeAdOptions == null)
                    return null;

                // the template style decides whether a media view is requested
                if (templateStyle != null) {
                    // This changes the options object stored in the map, so later createAd calls
                    // for this channel see the same media-view setting.
                    nativeAdOptions.setHasMediaView(templateStyle.getMediaViewOptions().isVisible());
                }

                Object[] paramObj = {getContext(), nativeAdOptions, this};
                // This allows a non-public constructor to be invoked.
                if (!constructor.isAccessible())
                    constructor.setAccessible(true);
                genericAd = (GenericNativeAd) constructor.newInstance(paramObj);
            } else {
                genericAd = null;
            }
        } catch (Exception e) {
            genericAd = null;
            CalreVelLogger.getInstance(getContext()).log(e);
        }

        return genericAd;
    }

    /**
     * Wraps an ad that already exists. Because no builder is used, adView and the template style
     * stay null. nativeAd must be non-null, since its listener is replaced with this object.
     */
    public MatrixNativeAd(Context context, GenericNativeAd nativeAd, Channel channel) {
        super(context);
        this.ad = nativeAd;
        this.ad.setListener(this);
        this.channel = channel;
    }

    private MatrixNativeAd(Builder builder) {
        super(builder);

        // The Builder's fields are read through its static getters.
        adViewListener = Builder.getAdViewListener(builder);
        adView = Builder.getAdView(builder);
        MatrixNativeAdViewOptions options = Builder.getTemplateOptions(builder);
        TemplateStyle complementaryTemplateStyle = Builder.getTemplateStyle(builder);
        // A custom style, if set, takes precedence over the TemplateStyle.
        templateStyle = Builder.getCustomStyle(builder);

        adClicked = false;

        // Without a view no style is applied. templateStyle then keeps only the custom style,
        // which still decides the media-view flag in createAd.
        if (adView != null) {
            if (templateStyle == null) {
                // a default generic template style
                templateStyle = GenericTemplateStyle.init(getContext(), complementaryTemplateStyle);
            }
            adView.setTemplateStyle(templateStyle, options, adViewListener);
        }
    }

    @Override
    public String getType() {
        return Constant.NATIVE;
    }

    @Override
    public String getEventPrefix(boolean includeChannelName) {
        // For example, a channel named "alpha" with includeChannelName true gives "alpha_" +
        // getType() + "_". With false it gives only getType() + "_".
        return includeChannelName ? channel.getName() + "_" + getType() + "_" : getType() + "_";
    }

    @Override
    public void load() {
        // Makes the view visible with a shimmer placeholder before loading starts. mapView stops
        // the shimmer once content arrives.
        if (adView != null) {
            adView.setVisibility(View.VISIBLE);
            adView.startShimmer();
        }

        super.load();
    }

    public boolean isAdClicked() {
        return adClicked;
    }

    /**
     * Builds the channel's mapper through its (Context, MatrixNativeAdView) constructor, then
     * hands it the object returned by the ad's getNativeAd, then calls map. Failures are logged
     * and not rethrown, so onAdLoaded still notifies the listener.
     */
    public void mapView(GenericNativeAd ad, MatrixNativeAdView adView) {
        try {
            if (adView != null) {
                adView.stopShimmer();
            }

            Class<?> adMapperClass = getContext().getClassLoader().loadClass(channel.getAdMapperClassName());
            Constructor<?> adMapperConstructor = adMapperClass.getDeclaredConstructor(Context.class, MatrixNativeAdView.class);

            Object[] paramObj = {getContext(), adView};
            if (!adMapperConstructor.isAccessible())
                adMapperConstructor.setAccessible(true);

            // getDeclaredMethod does not search superclasses. getNativeAd must therefore be
            // declared, with no parameters, on the concrete ad class itself.
            Method adGetMethod = ad.getClass().getDeclaredMethod("getNativeAd");
            Object nativeAd = adGetMethod.invoke(ad);

            MatrixNativeAdMapper adMapperInstance = (MatrixNativeAdMapper) adMapperConstructor.newInstance(paramObj);
            // getMethod finds the public setNativeAd that the mapper inherits from
            // MatrixNativeAdMapper.
            Method setNativeAdMethod = adMapperClass.getMethod("setNativeAd", Object.class);
            setNativeAdMethod.invoke(adMapperInstance, nativeAd);

            // map runs only after setNativeAd, so the mapper can read the native object.
            adMapperInstance.map();
        } catch (Exception e) {
            CalreVelLogger.getInstance(getContext()).log(e);
        }
    }

    @Override
    public void onAdLoaded(GenericNativeAd nativeAd) {
        // The loaded flag is set and the success is logged before mapping and before the listener
        // hears about the load.
        isAdLoaded = true;
        log(SUCCESS);

        mapView(nativeAd, adView);

        if (listener != null) {
            listener.onAdLoaded(nativeAd);
        }
    }

    @Override
    public void onAdFailedToLoad(GenericNativeAd ad, Channel channel, final String message, int errorCode) {

        // Only these two error codes hide the view. For any other code the view stays as load left
        // it, and the superclass handles the rest.
        if (errorCode == ERROR_CODE_ALL_FAIL || errorCode == ERROR_CODE_PLACEMENT_DISABLE) {
            if (adView != null) {
                adView.setVisibility(View.GONE);
            }
        }

        super.onAdFailedToLoad(ad, channel, message, errorCode);
    }

    @Override
    public void onAdImpression(GenericNativeAd ad) {
        log(IMPRESS);

        if (listener != null) {
            listener.onAdImpression(ad);
        }
    }

    @Override
    public void onAdClicked(GenericNativeAd ad) {
        log(CLICK);
        // Stays true until reset, and isAdClicked reports it.
        adClicked = true;

        if (listener != null) {
            listener.onAdClicked(ad);
        }
    }

    @Override
    public void reload() {
        super.reload();
    }

    @Override
    public void reset() {
        // Clears the click flag and the view's content, so the object can be loaded again.
        super.reset();
        adClicked = false;

        if (adView != null) {
            adView.reset();
        }
    }

    @Override
    public void destroy() {
        super.destroy();

        // Drops the view listener. The adView reference itself is kept after it is destroyed.
        adViewListener = null;
        if (adView != null) {
            adView.destroy();
        }
    }

    /**
     * Collects the view-related settings. The static getters let the private MatrixNativeAd
     * constructor read them.
     */
    public static class Builder extends MatrixAd.Builder<MatrixNativeAd, Builder, MatrixNativeAdListener> {
        public MatrixNativeAdView adView;
        public MatrixNativeAdViewOptions templateOptions;
        public MatrixNativeAdViewListener adViewListener;
        public TemplateStyle templateStyle;
        public GenericTemplateStyle customStyle;

        public static MatrixNativeAdViewListener getAdViewListener(Builder builder) {
            return builder.adViewListener;
        }

        public static MatrixNativeAdView getAdView(Builder builder) {
            return builder.adView;
        }

        public static MatrixNativeAdViewOptions getTemplateOptions(Builder builder) {
            return builder.templateOptions;
        }

        public static TemplateStyle getTemplateStyle(Builder builder) {
            return builder.templateStyle;
        }

        public static GenericTemplateStyle getCustomStyle(Builder builder) {
            return builder.customStyle;
        }

        public Builder(Context context) {
            super(context);
        }

        /**
         * The view and its listener are always set together.
         */
        public Builder setAdView(MatrixNativeAdView adView, MatrixNativeAdViewListener adViewListener) {
            this.adView = adView;
            this.adViewListener = adViewListener;
            return this;
        }

        public Builder setCustomStyle(GenericTemplateStyle customStyle) {
            this.customStyle = customStyle;
            return this;
        }

        public Builder setTemplateOptions(MatrixNativeAdViewOptions templateOptions) {
            this.templateOptions = templateOptions;
            return this;
        }

        /**
         * Used only when no custom style is set and an adView is present, as the base for the
         * default generic style.
         */
        public Builder setTemplateStyle(TemplateStyle templateStyle) {
            this.templateStyle = templateStyle;
            return this;
        }

        @Override
        public MatrixNativeAd build() {
            return new MatrixNativeAd(this);
        }
    }
}
