package com.calrevel.channel.admob;

/**
 * AdMob NativeAd options
 */
public class AdMobNativeOptions extends AdMobOptions<AdMobNativeOptions.Builder> {

    /**
     * public constructor called by Builder
     * @param builder
     */
    public AdMobNativeOptions(Builder builder) {
        // All settings, including the test device list, come from AdMobOptions.
        super(builder);
    }

    /**
     * AdMobNativeOptions builder implementation class
     */
    public static class Builder extends AdMobOptions.Builder<AdMobNativeOptions, Builder> {

        /**
         * Public constructor
         */
        public Builder() {
        }

        @Override
        public AdMobNativeOptions build() {
            // Each call creates a new options instance from the current builder state.
            return new AdMobNativeOptions(this);
        }
    }
}
