// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): SDK start-up. The
// stand-in needs no set-up; it keeps the app id it was started with.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    public static String appId;

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
        appId = applicationCode;
    }
}
