/*
 * Turns a list of onboarding items into pager fragments, one per item, each built with the shared
 * splash style. Items marked as splash also get the animation duration.
 */
package net.valvinex.support.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class OnboardingPagerAdapter extends FragmentPagerAdapter {
    public final int splashStyle;
    /**
     * Held by reference, and getCount reads its size on each call, so a change made to the list
     * elsewhere changes the page count.
     */
    public final List<OnboardingItem> onboardingItems;
    public final int animDuration;

    public OnboardingPagerAdapter(FragmentManager fm, List<OnboardingItem> onboardingItems, @SplashStype.ObSplashStype int style, int animDuration) {
        super(fm);
        this.onboardingItems = onboardingItems;
        this.splashStyle = style;
        this.animDuration = animDuration;
    }

    @Override
    public int getCount() {
        // An empty list gives zero pages, and a null list throws a NullPointerException here.
        return onboardingItems.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Splash pages also receive the animation duration
        if (onboardingItems.get(position).isSplash()) {
            return OnboardingFragment.newInstance(onboardingItems.get(position), splashStyle, animDuration);
        }
        // Non-splash pages get only the style, not animDuration.
        return OnboardingFragment.newInstance(onboardingItems.get(position), splashStyle);
    }
}
