/*
 * Holds the settings for a splash and onboarding flow as a mutable bean whose setters return the
 * same instance, so a caller can chain them and then pass the finished object on. Every field is
 * public and set by plain assignment with no checks, so null lists, text configs and targets are
 * all accepted. App name and slogan each have a text form and a resource-id form in separate
 * fields, and the next screen can be given as an activity class or as an intent; the code that
 * reads this object decides which form wins.
 */
package net.valvinex.support.ui;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

public class ObSplashConfig {

    /**
     * Left unset, splashStyle is 0, which equals SplashStype.ObSplashStype.STYLE_1.
     */
    @SplashStype.ObSplashStype
    public int splashStyle;
    /**
     * The list is stored by reference, so later changes the caller makes to it show up here.
     */
    public List<OnboardingItem> onboardingItems;
    public int appIcon;
    public String appName;
    public String appSlogan;
    public TextConfig appNameConfig;
    public TextConfig appSloganConfig;
    public TextConfig buttonAcceptConfig;
    public Class<? extends Activity> nextActivity;
    public Intent nextIntent;
    public int appNameRes;
    public int appSloganRes;
    public boolean splashDisabled;
    /**
     * Stays 0 when never set; the value is only stored here, and its unit is up to whoever reads
     * it.
     */
    public int animationDuration;

    public int getSplashStyle() {
        return splashStyle;
    }

    public List<OnboardingItem> getOnboardingItems() {
        return onboardingItems;
    }

    public Class<? extends Activity> getNextActivity() {
        return nextActivity;
    }

    public Intent getNextIntent() {
        return nextIntent;
    }

    /**
     * Sets the flag to true; no method turns it back off, and only a direct write to the public
     * field can.
     */
    public ObSplashConfig disableSplash() {
        this.splashDisabled = true;
        return this;
    }

    public int getAppIcon() {
        return appIcon;
    }

    public int getAppSloganRes() {
        return appSloganRes;
    }

    public String getAppSlogan() {
        return this.appSlogan;
    }

    public int getAppNameRes() {
        return appNameRes;
    }

    public String getAppName() {
        return this.appName;
    }

    public TextConfig getAppNameConfig() {
        return appNameConfig;
    }

    public TextConfig getAppSloganConfig() {
        return appSloganConfig;
    }

    public TextConfig getButtonAcceptConfig() {
        return buttonAcceptConfig;
    }

    public boolean isSplashDisabled() {
        return splashDisabled;
    }

    public int getAnimationDuration() {
        return animationDuration;
    }

    public ObSplashConfig setAnimationDuration(int animationDuration) {
        this.animationDuration = animationDuration;
        return this;
    }

    public ObSplashConfig setAppIcon(int appIcon) {
        this.appIcon = appIcon;
        return this;
    }

    /**
     * Writes only appNameRes; a name set earlier through the String overload stays in appName, and
     * the reverse holds too.
     */
    public ObSplashConfig setAppName(int appNameRes) {
        this.appNameRes = appNameRes;
        return this;
    }

    public ObSplashConfig setAppName(String appName) {
        this.appName = appName;
        return this;
    }


    public ObSplashConfig setAppNameConfig(TextConfig appNameConfig) {
        this.appNameConfig = appNameConfig;
        return this;
    }

    /**
     * As with setAppName, the int and String overloads fill separate fields and neither clears the
     * other.
     */
    public ObSplashConfig setAppSlogan(int appSloganRes) {
        this.appSloganRes = appSloganRes;
        return this;
    }

    public ObSplashConfig setAppSlogan(String appSlogan) {
        this.appSlogan = appSlogan;
        return this;
    }

    public ObSplashConfig setAppSloganConfig(TextConfig appSloganConfig) {
        this.appSloganConfig = appSloganConfig;
        return this;
    }

    public ObSplashConfig setButtonAcceptConfig(TextConfig buttonAcceptConfig) {
        this.buttonAcceptConfig = buttonAcceptConfig;
        return this;
    }

    public ObSplashConfig setNextActivity(Class<? extends Activity> nextActivity) {
        this.nextActivity = nextActivity;
        return this;
    }

    public ObSplashConfig setNextIntent(Intent nextIntent) {
        this.nextIntent = nextIntent;
        return this;
    }

    public ObSplashConfig setOnboardingItems(List<OnboardingItem> onboardingItems) {
        this.onboardingItems = onboardingItems;
        return this;
    }

    /**
     * Any int is accepted, because the annotation only marks the expected constants; the
     * SplashStype layout lookups send unknown values to the style 1 layouts.
     */
    public ObSplashConfig setSplashStyle(@SplashStype.ObSplashStype int splashStyle) {
        this.splashStyle = splashStyle;
        return this;
    }
}
