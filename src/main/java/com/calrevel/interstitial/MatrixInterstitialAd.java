/*
 * Builds and drives one interstitial ad whose channel class is chosen at runtime: createAd loads
 * the channel's ad and options classes through the context's class loader and constructs the ad
 * with the context, that channel's options and this object as listener. Channel callbacks come
 * back through the onAd methods, which log an event and forward to the caller's listener;
 * onAdLoaded also marks the ad loaded. show() invokes the ad's show only when an ad exists and is
 * loaded, then clears the loaded flag and sets adShowed, and reset() clears adShowed too.
 * Instances come from the nested Builder.
 */
package com.calrevel.interstitial;

import android.content.Context;
import android.util.Log;

import com.calrevel.CalreVelLogger;
import com.calrevel.MatrixAd;
import com.calrevel.constant.Constant;
import com.calrevel.options.GenericOptions;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

@SuppressWarnings("WeakerAccess")
public class MatrixInterstitialAd extends MatrixAd<GenericInterstitialAd, MatrixInterstitialAdListener>
        implements MatrixInterstitialAdListener{

    public final String logTag = MatrixInterstitialAd.class.getSimpleName();
    /**
     * Set only after a reflective show() returns normally; cleared by reset().
     */
    public boolean adShowed = false;

    private MatrixInterstitialAd(Builder builder) {
        super(builder);
    }

    @Override
    @SuppressWarnings("unchecked")
    public GenericInterstitialAd createAd() {
        GenericInterstitialAd ad = null;
        Class<?> adClass;
        Class optionsClass;
        try {
            adClass = getContext().getClassLoader().loadClass(channel.getInterstitialClassName());
            optionsClass = getContext().getClassLoader().loadClass(channel.getInterstitialOptionsClassName());
            // Exact-type lookup: the loaded options class must be the constructor's second
            // parameter type, else NoSuchMethodException reaches the catch below.
            Constructor adConstructor = adClass.getDeclaredConstructor(Context.class, optionsClass, MatrixInterstitialAdListener.class);
            if (!options.containsKey(channel)) {
                return ad;
            }

            GenericOptions option = options.get(channel);

            // The map may hold a null value for a present key, so both checks are needed; in
            // either case no ad is made.
            if (option == null) {
                return null;
            }

            Object[] params = new Object[3];
            params[0] = getContext();
            params[1] = option;
            params[2] = this;

            if (!adConstructor.isAccessible()) {
                adConstructor.setAccessible(true);
            }

            ad = (GenericInterstitialAd) adConstructor.newInstance(params);

        } catch (Exception e) {
            CalreVelLogger.getInstance(getContext()).log(e);
        }
        return ad;
    }

    @Override
    public String getEventPrefix(boolean includeChannelName) {
        // With a channel named "foo", true gives "foo_it_" and false gives "it_".
        return includeChannelName ? (channel.getName() + "_it_") : "it_";
    }

    @Override
    public String getType() {
        return Constant.INTERSTITIAL;
    }

    public boolean isAdShowed() {
        return adShowed;
    }

    @Override
    public void onAdClicked(GenericInterstitialAd ad) {
        log(CLICK);
        if (listener != null) {
            listener.onAdClicked(ad);
        }
    }

    @Override
    public void onAdDismissed(GenericInterstitialAd ad) {
        log(DISMISS);
        if (listener != null) {
            listener.onAdDismissed(ad);
        }
    }

    @Override
    public void onAdImpression(GenericInterstitialAd ad) {
        log(IMPRESS);
        if (listener != null) {
            listener.onAdImpression(ad);
        }
    }

    @Override
    public void onAdLoaded(GenericInterstitialAd ad) {
        // Set before forwarding, so a listener that calls show() from onAdLoaded finds the ad
        // ready.
        isAdLoaded = true;
        log(SUCCESS);
        if (listener != null) {
            listener.onAdLoaded(ad);
        }
    }

    @Override
    public void reset() {
        super.reset();
        adShowed = false;
    }

    public void show() {
        // A channel's show() does nothing unless its ad is loaded, and a loaded ad shows once.
        if (ad == null || !isAdLoaded) return;
        try {
            Class<?> clazz = ad.getClass();
            Method show = clazz.getDeclaredMethod("show");
            show.invoke(ad);
            // Flags change only if invoke returned normally; on any exception both stay as they
            // were and the error is logged.
            isAdLoaded = false;
            adShowed = true;
        } catch (Exception e) {
            Log.e(logTag, "show: ", e);
        }
    }

    /**
     * Builder for building a matrix interstitial Ad
     */
    public static class Builder extends MatrixAd.Builder<MatrixInterstitialAd, Builder, MatrixInterstitialAdListener> {

        public Builder(Context context) {
            super(context);
        }

        @Override
        public MatrixInterstitialAd build() {
            return new MatrixInterstitialAd(this);
        }
    }
}
