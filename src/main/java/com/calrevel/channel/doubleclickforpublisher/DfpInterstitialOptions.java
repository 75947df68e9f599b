/*
 * Holds the settings for the interstitial wrapper: the generic options plus a list of test device
 * ids. The builder collects the list through a chained setter, and build() hands itself to the
 * constructor, which copies the list out.
 */
package com.calrevel.channel.doubleclickforpublisher;

import com.calrevel.options.GenericOptions;

import java.util.Collections;
import java.util.List;

public class DfpInterstitialOptions extends GenericOptions {
    public List<String> deviceList;

    public DfpInterstitialOptions(DfpInterstitialOptions.Builder builder) {
        super(builder);
        // The list reference is taken from the builder as is, so later changes to that list show
        // up here.
        deviceList = DfpInterstitialOptions.Builder.getDeviceList(builder);
    }

    public List<String> getDeviceList() {
        return deviceList;
    }

    public static class Builder extends GenericOptions.Builder<DfpInterstitialOptions, Builder> {
        /**
         * Defaults to an empty list, so a builder without setDeviceList yields no test devices;
         * setting null stores null, which addTestDevices also skips.
         */
        public List<String> deviceList = Collections.emptyList();

        /**
         * Static reader the options constructor uses to pull the list out of the builder.
         */
        public static List getDeviceList(DfpInterstitialOptions.Builder builder) {
            return builder.deviceList;
        }

        @Override
        public DfpInterstitialOptions build() {
            return new DfpInterstitialOptions(this);
        }

        public Builder setDeviceList(List<String> deviceList) {
            this.deviceList = deviceList;
            return this;
        }
    }
}
