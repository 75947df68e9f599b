/*
 * Collects which ad networks to start and the logger switch through a fluent Builder, then fixes a
 * subset of them in CalreVelOptions. Each with* method sets its network flag to true and stores
 * any id, key or config it takes. build copies the AdMob flag and app id, the FAN flag and the
 * logger flag through the builder's static getters; the remaining builder fields are not copied.
 */
package com.calrevel.options;

public final class CalreVelOptions {


    public boolean isInitGad;
    public String  gadAppId;
    public boolean isInitFAN;
    public boolean isEnableLogger;


    private CalreVelOptions (Builder builder) {
        isInitGad = Builder.getInitAdMob(builder);
        gadAppId = Builder.getAdMobAppId(builder);
        isInitFAN = Builder.getInitFAN(builder);
        isEnableLogger = Builder.getLoggerEnabled(builder);
    }


    public static class Builder {


        /**
         * All networks default to off and ids to empty strings, while the logger defaults to on; a
         * builder built with no calls gives that state.
         */
        public boolean initAdMob       = false;
        public String  adMobAppId      = "";
        public boolean initFAN         = false;
        public boolean initOther       = false;
        public String  extraId         = "";
        public String  extraName       = "";
        public boolean initExtra       = false;
        public String  extraLabel      = "";
        public boolean initAppLovin    = false;
        public boolean initMoPub       = false;
        public String  moPubAdUnitId   = "";
        public boolean initDU          = false;
        public String  duAdUnitId      = "";
        public boolean initSMAX        = false;
        public Object  smaxConfig      = null;
        public boolean initYouAppi     = false;
        public String  youAppiKey      = "";
        public boolean loggerEnabled   = true;


        public Builder () {
        }


        public static boolean getInitAdMob (Builder builder) {
            return builder.initAdMob;
        }


        public static String getAdMobAppId (Builder builder) {
            return builder.adMobAppId;
        }


        public static boolean getInitFAN (Builder builder) {
            return builder.initFAN;
        }


        public static boolean getLoggerEnabled (Builder builder) {
            return builder.loggerEnabled;
        }


        public CalreVelOptions build () {
            return new CalreVelOptions(this);
        }


        /**
         * Passing false is the only way to turn the logger off, since it starts as true.
         */
        public Builder enableLogger (boolean enable) {
            loggerEnabled = enable;
            return this;
        }


        /**
         * Called twice, the last app id wins; passing null stores null, which build copies into
         * gadAppId unchanged.
         */
        public Builder withAdMob (String appId) {
            this.initAdMob = true;
            this.adMobAppId = appId;
            return this;
        }


        public Builder withAppLovin () {
            this.initAppLovin = true;
            return this;
        }


        public Builder withDU (String adUnitId) {
            this.initDU = true;
            this.duAdUnitId = adUnitId;
            return this;
        }


        public Builder withFAN () {
            this.initFAN = true;
            return this;
        }


        public Builder withMoPub (String adUnitId) {
            this.initMoPub = true;
            this.moPubAdUnitId = adUnitId;
            return this;
        }


        /**
         * The config is kept as a plain Object reference with no type check.
         */
        public Builder withSMAX (Object config) {
            this.initSMAX = true;
            this.smaxConfig = config;
            return this;
        }


        public Builder withYouAppi (String key) {
            this.initYouAppi = true;
            this.youAppiKey = key;
            return this;
        }
    }


}
