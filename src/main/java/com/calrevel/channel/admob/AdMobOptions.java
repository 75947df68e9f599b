package com.calrevel.channel.admob;

import com.calrevel.options.GenericOptions;

import java.util.Collections;
import java.util.List;

/**
 * AdMob Ad Options
 */
public class AdMobOptions<B extends AdMobOptions.Builder> extends GenericOptions<AdMobOptions.Builder> {

    public List<String> deviceList;

    /**
     * public constructor
     *
     * @param builder
     */
    public AdMobOptions(B builder) {
        super(builder);
        // Stores the builder's list reference without copying it.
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
     * Builder Pattern
     */
    public static abstract class Builder<A extends AdMobOptions, B extends Builder>
            extends GenericOptions.Builder<A, B> {

        /**
         * Immutable empty default means no test devices; setDeviceList replaces it rather than
         * adding to it.
         */
        public List<String> deviceList = Collections.emptyList();

        /**
         * Public constructor
         */
        public Builder() {
            super();
        }

        /**
         * set all device type list for testing
         *
         * @param deviceList
         * @return
         */
        public B setDeviceList(List<String> deviceList) {
            this.deviceList = deviceList;
            // Unchecked cast returns the concrete builder type so setter calls can be chained from
            // subclasses.
            return (B)this;
        }

    }
}
