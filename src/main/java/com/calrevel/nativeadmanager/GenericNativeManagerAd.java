/*
 * Base for ad-network native ad managers: it holds the list of loaded native ads and a requested
 * count, and builds on GenericAd with a manager listener. Subclasses fill nativeAdList.
 */
package com.calrevel.nativeadmanager;

import android.content.Context;

import com.calrevel.GenericAd;
import com.calrevel.nativead.GenericNativeAd;

import java.util.ArrayList;
import java.util.List;

public abstract class GenericNativeManagerAd<C extends GenericNativeAd> extends GenericAd<MatrixNativeAdManagerListener> {

    public List<C> nativeAdList = new ArrayList<>();
    public int     adNum        = 1;


    public GenericNativeManagerAd (Context context, String adUnitId, MatrixNativeAdManagerListener listener) {
        this(context, adUnitId, true, listener);
    }


    public GenericNativeManagerAd (Context context, String adUnitId, boolean isEnabled, MatrixNativeAdManagerListener
            listener) {
        super(context, adUnitId, isEnabled, listener);
    }


    @Override
    public void destroy () {
        super.destroy();

        if (nativeAdList != null) {
            nativeAdList.clear();
        }

        // Because the list is set to null after clearing, getNativeAdList returns null rather than
        // an empty list once destroyed.
        nativeAdList = null;
    }


    public List<C> getNativeAdList () {
        return nativeAdList;
    }
}
