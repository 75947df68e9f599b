/*
 * Base class for interstitial channel ads: both constructors pass straight to GenericAd, and each
 * subclass supplies show().
 */
package com.calrevel.interstitial;

import android.content.Context;

import com.calrevel.GenericAd;

@SuppressWarnings({"WeakerAccess", "unused"})
public abstract class GenericInterstitialAd extends GenericAd<MatrixInterstitialAdListener> {

    public GenericInterstitialAd(Context context, String placementId, MatrixInterstitialAdListener listener) {
        super(context, placementId, listener);
    }

    public GenericInterstitialAd(Context context, String placementId, boolean isEnabled, MatrixInterstitialAdListener listener) {
        super(context, placementId, isEnabled, listener);
    }

    // MatrixInterstitialAd finds this through getDeclaredMethod, so each concrete subclass must
    // declare show itself.
    public abstract void show();

}
