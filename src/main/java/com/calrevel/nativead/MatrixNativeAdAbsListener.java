/*
 * Covers the four GenericAdListener events for native ads. MatrixNativeAdListener adds none of its
 * own, so these are all the events it has.
 */
package com.calrevel.nativead;

import com.calrevel.Channel;

/**
 * A MatrixNativeAdListener that ignores every callback; override only those needed.
 */
public abstract class MatrixNativeAdAbsListener implements MatrixNativeAdListener {

    @Override
    public void onAdLoaded(GenericNativeAd ad) {
    }

    @Override
    public void onAdFailedToLoad(GenericNativeAd ad, Channel channel, String message, int errorCode) {
    }

    @Override
    public void onAdClicked(GenericNativeAd ad) {
    }

    @Override
    public void onAdImpression(GenericNativeAd ad) {
    }
}
