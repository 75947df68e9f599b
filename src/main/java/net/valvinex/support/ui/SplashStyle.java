/*
 * Maps a splash style constant to layout resource IDs for the splash activity, splash fragment and
 * onboarding screens. Each layout is resolved by name through ResourceLookup.
 */
package net.valvinex.support.ui;

import android.content.Context;

public class SplashStyle {
    /**
     * These constants are the values the switches below compare against.
     */
    public @interface ObSplashStyle {
        int STYLE_1 = 0;
        int STYLE_2 = 1;
    }

    /**
     * Only STYLE_2 picks a _style_2 layout; any other value, such as 5, falls to default and
     * returns the style 1 layout.
     */
    public static int getActivityLayout(Context context,@ObSplashStyle int style) {
        switch (style) {
            case ObSplashStyle.STYLE_2:
                return ResourceLookup.getResourceId(context, "obs_activity_obsplash_style_2");
            case ObSplashStyle.STYLE_1:
            default:
                return ResourceLookup.getResourceId(context, "obs_activity_obsplash_style_1");
        }
    }

    /**
     * Uses the same fallback as getActivityLayout, so an unknown style gets the style 1 fragment
     * layout.
     */
    public static int getFragmentSplashLayout(Context context, @ObSplashStyle int style) {
        switch (style) {
            case ObSplashStyle.STYLE_2:
                return ResourceLookup.getResourceId(context, "obs_fragment_splash_style_2");
            case ObSplashStyle.STYLE_1:
            default:
                return ResourceLookup.getResourceId(context, "obs_fragment_splash_style_1");
        }
    }

    /**
     * Uses the same fallback, so an unknown style gets the style 1 onboarding layout.
     */
    public static int getOnboardingLayout(Context context, @ObSplashStyle int style) {
        switch (style) {
            case ObSplashStyle.STYLE_2:
                return ResourceLookup.getResourceId(context, "obs_fragment_onboarding_style_2");
            case ObSplashStyle.STYLE_1:
            default:
                return ResourceLookup.getResourceId(context, "obs_fragment_onboarding_style_1");
        }
    }
}
