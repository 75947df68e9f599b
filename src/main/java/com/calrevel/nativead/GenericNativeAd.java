/*
 * Abstract base for each channel's native ad implementation. It fixes the listener type to
 * MatrixNativeAdListener and passes both constructors straight through to GenericAd.
 */
package com.calrevel.nativead;

import android.content.Context;

import com.calrevel.GenericAd;

public abstract class GenericNativeAd extends GenericAd<MatrixNativeAdListener> {

    public GenericNativeAd(Context context, String adUnitId, MatrixNativeAdListener listener) {
        super(context, adUnitId, listener);
    }

    public GenericNativeAd(Context context, String adUnitId, boolean isEnabled, MatrixNativeAdListener listener) {
        super(context, adUnitId, isEnabled, listener);
    }
}
