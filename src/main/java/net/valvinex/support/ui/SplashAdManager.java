/*
 * Loads one splash ad, either interstitial or native, and moves the host activity on to the next
 * screen once the ad is done or cannot be shown. The caller sets the views with setViews, calls
 * start to begin loading, and later calls showAd. pause and resume mirror the activity lifecycle,
 * and destroy releases the ads. Listener callbacks set adLoaded and adClicked, and showAd, resume,
 * skipAd and the countdown read these flags to decide when openNextScreen runs. Native ads appear
 * in a container inflated from a ViewStub, with a skip button, a close button or a countdown
 * chosen by the config's close mode.
 */
package net.valvinex.support.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calrevel.interstitial.GenericInterstitialAd;
import com.calrevel.interstitial.MatrixInterstitialAd;
import com.calrevel.interstitial.MatrixInterstitialAdAbsListener;
import com.calrevel.nativead.GenericNativeAd;
import com.calrevel.nativead.MatrixNativeAd;
import com.calrevel.nativead.MatrixNativeAdAbsListener;
import com.calrevel.nativead.MatrixNativeAdView;

public class SplashAdManager {
    public Context context;
    public View contentView;
    public View adContainer;
    public ViewStub adViewStub;
    public View skipButton;
    public View closeButton;
    public ProgressBar closeProgress;
    public TextView countdownText;
    public SplashAdConfig config;
    public MatrixInterstitialAd interstitialAd;
    public MatrixNativeAd nativeAd;

    /**
     * Set by either ad's load callback; while it is false, showAd goes straight to the next
     * screen.
     */
    public boolean adLoaded = false;
    /**
     * False between pause and resume, so a paused activity neither shows an interstitial nor
     * auto-closes.
     */
    public boolean active = true;
    /**
     * Set when the user taps the ad, so the next resume moves on instead of returning to the ad.
     */
    public boolean adClicked = false;
    public boolean nativeShown = false;
    /**
     * True only while a countdown timer is running.
     */
    public boolean countingDown = false;
    /**
     * Set when the auto-close countdown ends while paused; resume then opens the next screen.
     */
    private boolean closePending = false;

    public SplashAdManager(Context context, SplashAdConfig config) {
        this.context = context;
        this.config = config;
    }

    /**
     * A type of "it", compared exactly, loads an interstitial. Any other value, including null,
     * loads a native ad, which needs setViews to have been called first.
     */
    public void start(){
        if (config == null){
            return;
        }
        if (!config.isEnableAd()){
            return;
        }

        String type = config.getAdType();
        if (TextUtils.equals(type, "it")){
            loadInterstitialAd();
        } else {
            // native
            loadNativeAd();
        }
    }

    /**
     * Must run before start, because loadNativeAd returns without loading when either view is
     * missing.
     */
    public void setViews(View contentView, ViewStub adViewStub){
        this.contentView = contentView;
        this.adViewStub = adViewStub;
    }

    /**
     * Goes to the next screen at once when offline or when nothing has loaded.
     */
    public void showAd() {
        if (!NetworkUtils.isNetworkConnected(context) || !adLoaded) {
            openNextScreen();
            return;
        }

        // This lowercases the type while start compares it exactly, so a type of "IT" loads a
        // native ad but takes the interstitial branch here and finds interstitialAd null.
        String adType = config.getAdType().toLowerCase();
        switch (adType) {
            case "it": {
                if (interstitialAd!=null && interstitialAd.isAdLoaded() && active){
                    interstitialAd.show();
                } else {
                    openNextScreen();
                }
                break;
            }
            default: {
                // Swaps the page content for the ad container, then sets up the skip, close or
                // countdown controls.
                adContainer.setVisibility(View.VISIBLE);
                contentView.setVisibility(View.GONE);
                configureCloseMode();
                nativeShown = true;
            }
        }
    }

    /**
     * True once an interstitial has been shown or the native container has been revealed.
     */
    public boolean isAdShown(){
        return (interstitialAd != null && interstitialAd.isAdShowed()) || nativeShown;
    }

    public void pause() {
        active = false;
    }

    /**
     * The checks run in order and at most one opens the next screen: a clicked ad first, then an
     * auto-close that ended while paused, then an interstitial that has been shown, which covers
     * returning after it closes.
     */
    public void resume() {
        active = true;

        if (adClicked) {
            adClicked = false;
            openNextScreen();
            return;
        }

        if (closePending) {
            closePending = false;
            openNextScreen();
            return;
        }

        if (interstitialAd != null) {
            if (interstitialAd.isAdShowed()) {
                openNextScreen();
            }
        }
    }

    /**
     * Only releases the ad objects; it neither opens the next screen nor stops a running
     * countdown.
     */
    public void destroy(){
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    /**
     * A missing builder leaves interstitialAd null, so showAd later falls through to the next
     * screen.
     */
    private void loadInterstitialAd(){
        MatrixInterstitialAd.Builder builder = config.getInterAdOption();
        if (builder == null){
            return;
        }

        // Both callbacks only set flags; showing the ad and moving on happen in showAd and resume.
        interstitialAd = builder.setAdPlacementName("splash")
                .setListener(new MatrixInterstitialAdAbsListener() {
                    @Override
                    public void onAdClicked(GenericInterstitialAd ad) {
                        adClicked = true;
                    }

                    @Override
                    public void onAdLoaded(GenericInterstitialAd ad) {
                        adLoaded = true;
                    }
                })
                .build();
        interstitialAd.load();
    }

    public boolean isCountdownRunning(){
        return countingDown;
    }

    /**
     * Works once, because it clears adLoaded and a second call then does nothing.
     */
    public void skipAd(){
        if (adLoaded){
            adLoaded = false;
            openNextScreen();
        }
    }

    private void loadNativeAd(){
        MatrixNativeAd.Builder builder = config.getNativeAdOption();
        if (builder == null || contentView == null || adViewStub == null){
            return;
        }

        // Inflates the stub right away but keeps the container hidden until showAd.
        adContainer = adViewStub.inflate();
        adContainer.setVisibility(View.GONE);

        MatrixNativeAdView adView = adContainer.findViewById(ResourceLookup.getIdRes(context, "obs_view_ad"));
        ImageView iconView = adContainer.findViewById(ResourceLookup.getIdRes(context, "obs_iv_app_icon"));
        TextView appNameView = adContainer.findViewById(ResourceLookup.getIdRes(context, "obs_tv_app_name"));
        skipButton = adContainer.findViewById(ResourceLookup.getIdRes(context, "obs_btn_skip_ad"));
        closeButton = adContainer.findViewById(ResourceLookup.getIdRes(context, "obs_iv_close"));
        closeProgress = adContainer.findViewById(ResourceLookup.getIdRes(context, "obs_pb_close"));
        countdownText = adContainer.findViewById(ResourceLookup.getIdRes(context, "obs_tv_countdown"));

        iconView.setImageResource(config.getAppIcon());
        appNameView.setText(config.getAppName());

        // Skip and close both leave the ad for the next screen.
        View.OnClickListener stopListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNextScreen();
            }
        };
        skipButton.setOnClickListener(stopListener);
        closeButton.setOnClickListener(stopListener);

        nativeAd = builder.setCustomStyle(new ObSplashTemplateStyle(context))
                .setAdView(adView, config.getImageLoader()).setAdPlacementName("splash")
                .setListener(new MatrixNativeAdAbsListener() {
                    @Override
                    public void onAdClicked(GenericNativeAd ad) {
                        adClicked = true;
                    }

                    @Override
                    public void onAdLoaded(GenericNativeAd ad) {
                        adLoaded = true;
                    }
                }).build();
        nativeAd.load();
    }

    /**
     * A countdown of 0 forces manual mode and overwrites the mode stored in the config. A mode
     * string that matches no case leaves the controls as the layout set them.
     */
    private void configureCloseMode() {
        int countdownTime = config.getCountdownTime();

        if (countdownTime == 0) {
            config.setCloseMode("manual");
        }

        switch (config.getCloseMode()) {
            case "manual": {
                skipButton.setVisibility(View.VISIBLE);
                closeProgress.setVisibility(View.INVISIBLE);
                countdownText.setVisibility(View.GONE);
                closeButton.setVisibility(View.GONE);

                break;
            }

            case "auto_close": {
                // When the countdown ends, a clicked ad is left for resume to handle, and a paused
                // activity defers to resume through closePending. Otherwise the next screen opens.
                startCountdown(countdownTime, new CloseCallback() {
                    @Override
                    public void onComplete() {
                        if (!adClicked && active) {
                            openNextScreen();
                        } else if (!adClicked) {
                            closePending = true;
                        }
                    }
                });
                break;
            }


            case "show_close": {
                // The user must then tap the close button to move on.
                startCountdown(countdownTime, new CloseCallback() {
                    @Override
                    public void onComplete() {
                        closeButton.setVisibility(View.VISIBLE);
                    }
                });
                break;
            }
        }
    }

    /**
     * Shows the progress bar and countdown text and hides the skip and close buttons while
     * counting.
     */
    private void startCountdown(int seconds, final CloseCallback callback) {
        countingDown = true;
        skipButton.setVisibility(View.GONE);
        closeProgress.setVisibility(View.VISIBLE);
        countdownText.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.GONE);

        closeProgress.setMax(seconds * 1000);
        closeProgress.setSecondaryProgress(seconds * 1000);

        // The timer runs one second longer than the bar's maximum and ticks every 100 ms, adding
        // 100 to the progress each time. For 5 seconds the maximum is 5000 and the timer lasts
        // 6000 ms, so the bar fills before onFinish and ProgressBar clamps the extra progress.
        new CountDownTimer((seconds + 1) * 1000, 100) {
            private int progress = 0;

            @Override
            public void onTick(long millisUntilFinished) {
                // Shows whole seconds left by integer division, so 4500 ms shows 4.
                countdownText.setText(String.valueOf(millisUntilFinished / 1000));
                progress += 100;
                closeProgress.setProgress(progress);
            }

            @Override
            public void onFinish() {
                closeProgress.setVisibility(View.INVISIBLE);
                countdownText.setVisibility(View.GONE);
                countingDown = false;
                callback.onComplete();
            }
        }.start();
    }

    /**
     * Does nothing for a non-Activity context. The config's intent wins over its activity class,
     * and having neither throws. The current activity is finished so that Back does not return to
     * the splash.
     */
    private void openNextScreen() {
        if (context instanceof Activity) {
            Intent next = config.getNextIntent();
            if (next == null) {
                Class<?> cls = config.getNextActivity();
                if (cls == null) {
                    throw new NullPointerException("Please call method SplashAdConfig.setNextActivity/SplashAdConfig.setNextIntent");
                }

                next = new Intent(context, cls);
            }

            context.startActivity(next);
            ((Activity)context).finish();
        }
    }

    /**
     * Called from the countdown's onFinish after the progress views are hidden.
     */
    interface CloseCallback {
        void onComplete();
    }
}
