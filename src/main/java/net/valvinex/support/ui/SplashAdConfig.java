/*
 * Carries the settings for an ad shown around the splash: the ad kind, the app name and icon,
 * builders for an interstitial and a native ad, an image loader for native ad views, a close mode,
 * a countdown and the screen to open next. Most setters return this for chaining, but
 * setNextIntent and setNextActivity return nothing, so they must be called as separate statements.
 * Fields start with preset values, and getImageLoader is the only getter that checks its field.
 */
package net.valvinex.support.ui;

import android.app.Activity;
import android.content.Intent;

import com.calrevel.interstitial.MatrixInterstitialAd;
import com.calrevel.nativead.MatrixNativeAd;
import com.calrevel.nativead.MatrixNativeAdViewListener;

public class SplashAdConfig {
    /**
     * The default ad type is "nt"; the code that reads this object compares the strings.
     */
    public String adType = "nt";
    public String appName;
    public int appIcon;
    public MatrixInterstitialAd.Builder interAdOption;
    public MatrixNativeAd.Builder nativeAdOption;
    public MatrixNativeAdViewListener imageLoader;
    /**
     * Ads stay on unless setEnableAd(false) is called.
     */
    public boolean enableAd = true;
    /**
     * The close mode defaults to "manual" and the countdown to 5; both are only stored here, and
     * their meaning lies with the reader.
     */
    public String closeMode = "manual";
    public int countdownTime = 5;
    public Class<? extends Activity> nextActivity;
    public Intent nextIntent;

    public String getAdType() {
        return adType;
    }

    public void setNextIntent(Intent nextIntent) {
        this.nextIntent = nextIntent;
    }

    public void setNextActivity(Class<? extends Activity> nextActivity) {
        this.nextActivity = nextActivity;
    }

    public MatrixNativeAdViewListener getImageLoader() {
        // Throws a RuntimeException when no loader was set instead of returning null, so
        // setImageLoader must be called before anything reads the loader.
        if (imageLoader == null) {
            throw new RuntimeException("Please call method SplashAdConfig.setImageLoader");
        }
        return imageLoader;
    }

    public boolean isEnableAd() {
        return enableAd;
    }

    /**
     * Returns null if never set, and hands out the stored builder itself.
     */
    public MatrixInterstitialAd.Builder getInterAdOption() {
        return interAdOption;
    }

    public MatrixNativeAd.Builder getNativeAdOption() {
        return nativeAdOption;
    }

    public Class<? extends Activity> getNextActivity() {
        return nextActivity;
    }

    public Intent getNextIntent() {
        return nextIntent;
    }

    public int getAppIcon() {
        return appIcon;
    }

    public String getAppName() {
        return appName;
    }

    public String getCloseMode() {
        return closeMode;
    }

    public int getCountdownTime() {
        return countdownTime;
    }

    public SplashAdConfig setAdType(String adType) {
        this.adType = adType;
        return this;
    }

    public SplashAdConfig setAppIcon(int appIcon) {
        this.appIcon = appIcon;
        return this;
    }

    public SplashAdConfig setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public SplashAdConfig setCloseMode(String closeMode) {
        this.closeMode = closeMode;
        return this;
    }

    public SplashAdConfig setCountdownTime(int countdownTime) {
        this.countdownTime = countdownTime;
        return this;
    }

    public SplashAdConfig setEnableAd(boolean enableAd) {
        this.enableAd = enableAd;
        return this;
    }

    public SplashAdConfig setImageLoader(MatrixNativeAdViewListener imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public SplashAdConfig setInterAdOption(MatrixInterstitialAd.Builder interAdOption) {
        this.interAdOption = interAdOption;
        return this;
    }

    public SplashAdConfig setNativeAdOption(MatrixNativeAd.Builder nativeAdOption) {
        this.nativeAdOption = nativeAdOption;
        return this;
    }
}
