// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): the banner size the
// program names.
package com.google.android.gms.ads;

public final class AdSize {
    /** A size that follows the width of its parent and the height of its content. */
    public static final AdSize FLUID = new AdSize(-3, -4);

    public final int width;
    public final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
