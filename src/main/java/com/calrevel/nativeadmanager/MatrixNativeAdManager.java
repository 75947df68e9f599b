/*
 * Wraps one native ad manager for the current channel. createAd builds that channel's manager
 * class by reflection from its class names and the channel's options, passing this object as its
 * listener. Load, click and impression callbacks from that manager come back here, are logged with
 * a suffix and then forwarded to the app's listener. getNativeAdList converts the manager's raw
 * ads into MatrixNativeAd objects tagged with the channel and placement name.
 */
package com.calrevel.nativeadmanager;

import android.content.Context;

import com.calrevel.CalreVelLogger;
import com.calrevel.MatrixAd;
import com.calrevel.constant.Constant;
import com.calrevel.nativead.GenericNativeAd;
import com.calrevel.nativead.MatrixNativeAd;
import com.calrevel.nativead.MatrixNativeAdListener;
import com.calrevel.options.GenericOptions;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public final class MatrixNativeAdManager
        extends MatrixAd<GenericNativeManagerAd, MatrixNativeAdManagerListener>
        implements MatrixNativeAdManagerListener {


    public final String logTag        = "MatrixNativeAdManager";
    public final String successSuffix = "success";
    public final String clickSuffix   = "click";
    public final String impressSuffix = "impress";
    public final String errorSuffix    = "error";


    private MatrixNativeAdManager (Builder builder) {
        super(builder);
    }


    @Override
    public GenericNativeManagerAd createAd () {

        try {
            // Both the manager class and its options class are resolved by name, so the channel's
            // manager must declare a constructor taking Context, that options type and the
            // listener interface, in that order.
            Class clazz = getContext().getClassLoader().loadClass(channel.getNativeManagerClassName());
            Class optionClass  = getContext().getClassLoader().loadClass(channel.getNativeManagerOptionsClassName());
            Constructor constructor = clazz.getDeclaredConstructor(Context.class, optionClass, MatrixNativeAdManagerListener.class);

            // With no options entry for the channel, or a null entry, no ad is made and null is
            // returned; any reflection or constructor failure is logged and also ends in null.
            if (this.options.containsKey(channel)) {

                GenericOptions opts = this.options.get(channel);

                if (opts == null) {
                    return null;
                }

                Object[] parObjects = {
                        getContext(),
                        opts,
                        this
                };

                // Allows a non-public constructor to be called.
                if (! constructor.isAccessible()) {
                    constructor.setAccessible(true);
                }

                return (GenericNativeManagerAd) constructor.newInstance(parObjects);
            }

        } catch (Exception e) {
            CalreVelLogger.getInstance(getContext()).log(e);
        }

        return null;
    }


    /**
     * Events carry the channel name, e.g. a channel named "fan" gives "fan_nm_", while the two
     * terminal failures use plain "nm_".
     */
    @Override
    public String getEventPrefix (boolean includeChannelName) {

        if (includeChannelName) {
            return channel.getName() + "_nm_";
        } else {
            return "nm_";
        }
    }


    public List<MatrixNativeAd> getNativeAdList () {

        List<MatrixNativeAd> list = new ArrayList<>();

        // Expects the ad to exist with a non-null list, which destroy sets to null. Each call
        // builds new wrappers in a new list, so the returned list is separate from the manager's
        // own list.
        for (int i = 0; i < ad.getNativeAdList().size(); i++) {

            GenericNativeAd genericNativeAd = (GenericNativeAd) ad.getNativeAdList().get(i);


            MatrixNativeAd matrixNativeAd = new MatrixNativeAd(getContext(), genericNativeAd, getChannel());
            matrixNativeAd.setAdPlacementName(getAdPlacementName());

            list.add(matrixNativeAd);
        }

        return list;
    }


    @Override
    public String getType () {
        return Constant.NATIVE_MANAGER;
    }


    @Override
    public void onAdClicked (GenericNativeManagerAd ad) {

        log(clickSuffix);

        if (this.listener != null) {
            this.listener.onAdClicked(ad);
        }
    }


    @Override
    public void onAdImpression (GenericNativeManagerAd ad) {

        log(impressSuffix);

        if (this.listener != null) {
            this.listener.onAdImpression(ad);
        }
    }


    @Override
    public void onAdLoaded (GenericNativeManagerAd ad) {
        // The loaded flag is set before logging and forwarding, so a listener that checks it from
        // onAdLoaded sees the ad as loaded.
        isAdLoaded = true;

        log(successSuffix);

        if (this.listener != null) {
            this.listener.onAdLoaded(ad);
        }
    }


    public static class Builder
            extends MatrixAd.Builder<MatrixNativeAdManager, MatrixNativeAdManager.Builder, MatrixNativeAdManagerListener> {

        public Builder (Context context) {
            super(context);
        }


        @Override
        public MatrixNativeAdManager build () {
            return new MatrixNativeAdManager(this);
        }
    }

}
