/*
 * Wraps one AdMob unified native ad behind GenericNativeAd. The options constructor builds an
 * AdRequest once, with optional Facebook mediation extras and test devices. load() then builds an
 * AdLoader that stores the delivered ad in nativeAd and passes click, failure, impression and
 * loaded events to the listener. The second constructor wraps an ad that has already loaded, as
 * AdMobNativeManagerCalreVel does, and leaves adRequest unset. destroy() drops the request and
 * destroys the wrapped ad.
 */
package com.calrevel.channel.admob;

import android.content.Context;
import android.os.Bundle;

import com.calrevel.nativead.GenericNativeAd;
import com.calrevel.nativead.MatrixNativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.lang.reflect.Method;

/**
 * AdMob NativeAd Matrix
 */
public class AdMobNativeCalreVel extends GenericNativeAd {

    public UnifiedNativeAd nativeAd;
    public AdRequest adRequest;

    /**
     * Public constructor
     *
     * @param context
     * @param options
     */
    public AdMobNativeCalreVel(Context context, AdMobNativeOptions options, MatrixNativeAdListener listener) {
        super(context, options.getAdUnitId(), options.isEnabled(), listener);

        AdRequest.Builder builder = new AdRequest.Builder();

        // When no media view is wanted, the Facebook extras are reached by reflection, so this
        // class runs whether or not that adapter is present. Any failure, such as a missing class
        // or method, is swallowed and the request is built without extras.
        if (!options.isHasMediaView()) {
            try {
                ClassLoader classLoader = context.getClassLoader();
                Class facebookExtrasClazz = classLoader
                        .loadClass("com.google.ads.mediation.facebook.FacebookExtras");
                Class facebookAdapterClazz = classLoader
                        .loadClass("com.google.ads.mediation.facebook.FacebookAdapter");
                Method setNativeBanner = facebookExtrasClazz.getDeclaredMethod(
                        "setNativeBanner",
                        boolean.class);
                Method facebookExtrasBuilder = facebookExtrasClazz.getDeclaredMethod(
                        "build");
                // newInstance needs a public no-argument constructor. setNativeBanner(true) must
                // run before build() so the Bundle it returns carries the flag.
                Object object = facebookExtrasClazz.newInstance();
                setNativeBanner.invoke(object, true);
                Bundle bundle = (Bundle)facebookExtrasBuilder.invoke(object);
                builder.addNetworkExtrasBundle(facebookAdapterClazz, bundle);
            } catch (Exception e) {
                // no facebook adapter
            }
        }

        // Add device list
        if (options.getDeviceList() != null && !options.getDeviceList().isEmpty()) {
            // Each test device is added in its own try block, so one failing entry does not stop
            // the rest from being added.
            for (String device : options.getDeviceList()) {
                try {
                    builder.addTestDevice(device);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Built once here and reused unchanged by every later load() call.
        this.adRequest = builder.build();
    }

    /**
     * Constructor used by AdMobNativeManagerCalreVel for an already loaded ad
     *
     * @param context
     * @param nativeAd
     */
    public AdMobNativeCalreVel(Context context, UnifiedNativeAd nativeAd) {
        // Passes no ad unit id and no listener, with enabled set to true, because the ad is
        // supplied already loaded.
        super(context, null, true, null);
        this.nativeAd = nativeAd;
    }

    @Override
    public void destroy() {
        super.destroy();

        adRequest = null;

        // nativeAd stays null until onUnifiedNativeAdLoaded runs, so destroying before any load
        // finishes skips this call.
        if (nativeAd != null) {
            nativeAd.destroy();
        }

    }

    public Object getNativeAd() {
        return nativeAd;
    }

    @Override
    public void load() {
        AdLoader adLoader;

        // Any exception thrown while building the loader or starting the request is printed and
        // dropped, and the listener gets no failure callback.
        try {
            adLoader = new AdLoader.Builder(getContext(), getAdUnitId())
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdClicked() {
                            super.onAdClicked();
                            if (getListener() != null) {
                                getListener().onAdClicked(AdMobNativeCalreVel.this);
                            }
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            if (getListener() != null) {
                                // The AdMob callback supplies only an error code, so the message
                                // argument is empty and the channel comes from this instance.
                                getListener().onAdFailedToLoad(AdMobNativeCalreVel.this,
                                        AdMobNativeCalreVel.this.channel, "" /* unknown */, errorCode);
                            }
                        }

                        @Override
                        public void onAdImpression() {
                            super.onAdImpression();
                            if (getListener() != null) {
                                getListener().onAdImpression(AdMobNativeCalreVel.this);
                            }
                        }
                    })
                    .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                            // The ad is stored before the listener is told, so getNativeAd()
                            // called inside onAdLoaded already returns it.
                            AdMobNativeCalreVel.this.nativeAd = unifiedNativeAd;

                            if (getListener() != null) {
                                getListener().onAdLoaded(AdMobNativeCalreVel.this);
                            }
                        }
                    })
                    .build();

            // Each call uses a new loader with the same prebuilt AdRequest.
            adLoader.loadAd(adRequest);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
