package com.calrevel.channel.admob;

import com.calrevel.options.GenericNativeAdManagerOptions;

import java.util.Collections;
import java.util.List;

/**
 * AdMob Native Manager Ad Options
 */
public class AdMobNativeManagerOptions extends GenericNativeAdManagerOptions {

    /**
     * Defaults to true in the Builder; carried through unchanged.
     */
    public boolean enabledAppInstall;
    public boolean enabledContent;

    /**
     * Never null unless the Builder was given null; the ad classes check for both null and empty.
     */
    public List<String> deviceList;

    /**
     * Public constructor
     *
     * @param builder
     */
    public AdMobNativeManagerOptions(Builder builder) {
        super(builder);
        // Values are copied from the builder at construction, so later builder changes do not
        // affect this instance.
        this.enabledAppInstall = builder.enabledAppInstall;
        this.enabledContent = builder.enabledContent;
        // The list reference is shared with the builder, not copied.
        this.deviceList = builder.deviceList;
    }

    /**
     * get all device for testing
     *
     * @return
     */
    public List<String> getDeviceList() {
        return deviceList;
    }

    /**
     * check if AdMob AdInstall enabled
     *
     * @return
     */
    public boolean isEnabledAppInstall() {
        return enabledAppInstall;
    }

    /**
     * check if AdMob Content enabled
     *
     * @return
     */
    public boolean isEnabledContent() {
        return enabledContent;
    }

    /**
     * builder class for AdMobNativeManagerOptions
     */
    public static class Builder extends GenericNativeAdManagerOptions.Builder<AdMobNativeManagerOptions, Builder> {

        /**
         * Both native formats are enabled unless explicitly turned off.
         */
        public boolean enabledAppInstall = true;
        public boolean enabledContent = true;
        /**
         * Defaults to an immutable empty list, so callers must not add to it.
         */
        public List<String> deviceList = Collections.emptyList();

        /**
         * Public constructor
         */
        public Builder() {
        }

        @Override
        public AdMobNativeManagerOptions build() {
            return new AdMobNativeManagerOptions(this);
        }

        /**
         * set all device type list for testing
         *
         * @param deviceList
         * @return
         */
        public Builder setDeviceList(List<String> deviceList) {
            // Passing null is accepted and stored as is.
            this.deviceList = deviceList;
            return this;
        }

        /**
         * Set AdMob app_install
         *
         * @param enabledAppInstall
         * @return
         */
        public Builder setEnabledAppInstall(boolean enabledAppInstall) {
            this.enabledAppInstall = enabledAppInstall;
            return this;
        }

        /**
         * Set AdMob content
         *
         * @param enabledContent
         * @return
         */
        public Builder setEnabledContent(boolean enabledContent) {
            this.enabledContent = enabledContent;
            return this;
        }

    }

}
