/*
 * Native ad manager options that add a requested ad count, adNum, on top of the unit id and
 * enabled flag, set through a chainable builder.
 */
package com.calrevel.options;

public class GenericNativeAdManagerOptions extends GenericOptions {


    public int adNum;


    public GenericNativeAdManagerOptions (Builder builder) {
        super(builder);
        this.adUnitId = builder.adUnitId;
        this.isEnabled = builder.isEnabled;
        this.adNum = Builder.getAdNum(builder);
    }

    abstract public static class Builder<T extends GenericNativeAdManagerOptions, B extends Builder<T, B>>
            extends GenericOptions.Builder<T, B> {


        public int adNum = 1;


        public static int getAdNum (Builder builder) {
            return builder.adNum;
        }


        /**
         * No range check: zero or negative counts are stored as given; the default is 1.
         */
        public B setAdNum (int adNum) {
            this.adNum = adNum;
            return (B) this;
        }

    }



    public int getAdNum () {
        return adNum;
    }
}
