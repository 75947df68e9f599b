/*
 * Interstitial options that add nothing to the AdMob base. The Builder only fixes the generic
 * types so that build() returns this class.
 */
package com.calrevel.channel.admob;

/**
 * AdMob InterstitialAd options
 */
public class AdMobInterstitialOptions extends AdMobOptions<AdMobInterstitialOptions.Builder> {

    public AdMobInterstitialOptions(Builder builder) {
        super(builder);
    }

    public static class Builder extends AdMobOptions.Builder<AdMobInterstitialOptions, Builder> {

        public Builder() {
        }

        @Override
        public AdMobInterstitialOptions build() {
            return new AdMobInterstitialOptions(this);
        }
    }
}
