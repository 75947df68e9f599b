package com.calrevel.channel.admob;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;

/**
 * Starts the AdMob SDK; CalreVel calls initSdk by reflection when AdMob is among its options.
 */
public final class AdMobConfiguration {

    private AdMobConfiguration() {
    }

    /**
     * Takes the AdMob application id, not an ad unit id.
     */
    public static void initSdk(Context context, String appId) {
        MobileAds.initialize(context, appId);
    }
}
