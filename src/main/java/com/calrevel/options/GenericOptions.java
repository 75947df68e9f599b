/*
 * Base options holding an ad unit id and enabled flag copied from a builder, plus a media-view
 * flag set later.
 */
package com.calrevel.options;

public class GenericOptions<B extends GenericOptions.Builder> {

    public String adUnitId;
    public boolean isEnabled;
    /**
     * Not taken from the builder; it stays false until setHasMediaView is called.
     */
    public boolean hasMediaView;


    public GenericOptions (B builder) {
        adUnitId = builder.adUnitId;
        isEnabled = builder.isEnabled;
    }


    public String getAdUnitId () {
        return adUnitId;
    }


    public boolean isEnabled () {
        return isEnabled;
    }


    public boolean isHasMediaView () {
        return hasMediaView;
    }


    public void setHasMediaView (boolean hasMediaView) {
        this.hasMediaView = hasMediaView;
    }


    abstract public static class Builder<T extends GenericOptions, B extends Builder> {

        public boolean isEnabled = false;
        public String adUnitId = "";


        public B setEnabled (boolean enable) {
            isEnabled = enable;

            // The unchecked cast lets subclass builders chain; it relies on each subclass using
            // itself as the second type argument.
            return (B) this;
        }


        public B setAdUnitId (String adUnitId) {
            this.adUnitId = adUnitId;

            return (B) this;
        }


        abstract public T build ();
    }

}
