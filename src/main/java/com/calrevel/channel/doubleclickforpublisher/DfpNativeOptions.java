/*
 * Holds the settings for the native wrapper: test device ids, whether to use the unified-native
 * loader or a publisher banner view, and the banner's ad size. The builder starts from defaults of
 * an empty device list, advanced mode and FLUID size. Its setters chain, and build() passes the
 * builder to the constructor, which copies the three values next to the generic options.
 */
package com.calrevel.channel.doubleclickforpublisher;

import com.calrevel.options.GenericOptions;
import com.google.android.gms.ads.AdSize;

import java.util.Collections;
import java.util.List;

public class DfpNativeOptions extends GenericOptions {
    /**
     * Read only on the non-advanced path, where it sizes the PublisherAdView.
     */
    public AdSize adSize;
    public List<String> deviceList;
    /**
     * True selects the AdLoader path that delivers a UnifiedNativeAd; false selects the
     * PublisherAdView path.
     */
    public boolean advanced;

    public DfpNativeOptions(DfpNativeOptions.Builder builder) {
        super(builder);
        deviceList = DfpNativeOptions.Builder.getDeviceList(builder);
        // The flag is read straight from the builder field, while the list and size go through the
        // static readers.
        advanced = builder.isAdvanced;
        adSize = DfpNativeOptions.Builder.getAdSize(builder);
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public List<String> getDeviceList() {
        return deviceList;
    }

    public boolean isAdvanced() {
        return advanced;
    }

    public static class Builder extends GenericOptions.Builder<DfpNativeOptions, Builder> {
        /**
         * An empty default means no test devices unless setDeviceList is called; a null set here
         * is also skipped by the native constructor.
         */
        public List<String> deviceList = Collections.emptyList();
        /**
         * Defaults to true, so the AdLoader path applies unless setAdvanced(false) is called.
         */
        public boolean isAdvanced = true;
        /**
         * FLUID is the banner size used when setAdSize is never called.
         */
        public AdSize adSize = AdSize.FLUID;

        /**
         * Static reader the options constructor uses to take the list reference from the builder.
         */
        public static List getDeviceList(DfpNativeOptions.Builder builder) {
            return builder.deviceList;
        }

        public static AdSize getAdSize(DfpNativeOptions.Builder builder) {
            return builder.adSize;
        }

        @Override
        public DfpNativeOptions build() {
            return new DfpNativeOptions(this);
        }

        public Builder setAdSize(AdSize adSize) {
            this.adSize = adSize;
            return this;
        }

        public Builder setAdvanced(boolean advanced) {
            isAdvanced = advanced;
            return this;
        }

        public Builder setDeviceList(List<String> deviceList) {
            this.deviceList = deviceList;
            return this;
        }
    }
}
