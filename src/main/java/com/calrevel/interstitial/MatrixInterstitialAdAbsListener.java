/*
 * Adapter for MatrixInterstitialAdListener. It covers the four GenericAdListener events plus
 * onAdDismissed, so a subclass that reacts to one event still compiles.
 */
package com.calrevel.interstitial;

import com.calrevel.Channel;

/**
 * A MatrixInterstitialAdListener that ignores every callback; override only those needed.
 */
public abstract class MatrixInterstitialAdAbsListener implements MatrixInterstitialAdListener {

    @Override
    public void onAdLoaded(GenericInterstitialAd ad) {
    }

    @Override
    public void onAdFailedToLoad(GenericInterstitialAd ad, Channel channel, String message, int errorCode) {
    }

    @Override
    public void onAdClicked(GenericInterstitialAd ad) {
    }

    @Override
    public void onAdImpression(GenericInterstitialAd ad) {
    }

    /**
     * The one interstitial-specific event, sent when the shown ad is closed.
     */
    @Override
    public void onAdDismissed(GenericInterstitialAd ad) {
    }
}
