package com.calrevel.nativead;

import android.content.Context;

import com.calrevel.GenericAd;

/**
 * Base for channel native ads; the listener type is fixed to MatrixNativeAdListener so the wrapper
 * can receive their callbacks.
 */
public abstract class GenericNativeAd extends GenericAd<MatrixNativeAdListener> {

    public GenericNativeAd(Context context, String options, MatrixNativeAdListener listener) {
        super(context, options, listener);
    }

    public GenericNativeAd(Context context, String options, boolean canRequestAsync, MatrixNativeAdListener listener) {
        super(context, options, canRequestAsync, listener);
    }
}
