package com.calrevel.interstitial;

import com.calrevel.options.GenericAdListener;

/**
 * Adds, to the shared ad callbacks, the one for closing a shown ad.
 */
public interface MatrixInterstitialAdListener extends GenericAdListener<GenericInterstitialAd> {

    /** The shown ad was closed. */
    void onAdDismissed(GenericInterstitialAd ad);
}
