/*
 * Names the two screen styles as int constants and maps a style to the layouts used by the splash
 * activity, the splash fragment and the onboarding fragment. The layout names differ only in their
 * style suffix, and lookups go through ResourceLookup, so a missing layout comes back as 0.
 */
package net.valvinex.support.ui;

import android.content.Context;

public class SplashStype {
    /**
     * The nested annotation marks int parameters and fields; its members are plain int constants,
     * 0 and 1.
     */
    public @interface ObSplashStype {
        int STYLE_1 = 0;
        int STYLE_2 = 1;
    }

    public static int getSplashActivityLayout(Context context, @ObSplashStype int splashStyle) {
        switch (splashStyle) {
            case ObSplashStype.STYLE_1:
                return ResourceLookup.getLayoutRes(context, "obs_activity_obsplash_style_1");
            case ObSplashStype.STYLE_2:
                return ResourceLookup.getLayoutRes(context, "obs_activity_obsplash_style_2");
            // Any other value, e.g. 5, gets the style 1 layout, and the two methods below fall
            // back the same way.
            default:
                return ResourceLookup.getLayoutRes(context, "obs_activity_obsplash_style_1");
        }
    }

    public static int getSplashFragmentLayout(Context context, @ObSplashStype int splashStyle) {
        switch (splashStyle) {
            case ObSplashStype.STYLE_1:
                return ResourceLookup.getLayoutRes(context, "obs_fragment_splash_style_1");
            case ObSplashStype.STYLE_2:
                return ResourceLookup.getLayoutRes(context, "obs_fragment_splash_style_2");
            default:
                return ResourceLookup.getLayoutRes(context, "obs_fragment_splash_style_1");
        }
    }

    public static int getOnboardingFragmentLayout(Context context, @ObSplashStype int splashStyle) {
        switch (splashStyle) {
            case ObSplashStype.STYLE_1:
                return ResourceLookup.getLayoutRes(context, "obs_fragment_onboarding_style_1");
            case ObSplashStype.STYLE_2:
                return ResourceLookup.getLayoutRes(context, "obs_fragment_onboarding_style_2");
            default:
                return ResourceLookup.getLayoutRes(context, "obs_fragment_onboarding_style_1");
        }
    }
}
