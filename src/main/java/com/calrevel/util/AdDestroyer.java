package com.calrevel.util;

import com.calrevel.MatrixAd;

public final class AdDestroyer {

    private AdDestroyer() {
    }

    /** Destroys each ad given; null ads are skipped. */
    public static void destroy(MatrixAd... ads) {
        // Calling with no arguments does nothing.
        for (MatrixAd ad : ads) {
            if (ad != null) {
                ad.destroy();
            }
        }
    }
}
