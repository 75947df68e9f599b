/*
 * Runs and displays a network speed test inside a fragment. The test button checks connectivity
 * and a stored permission flag, then either starts the SpeedTestAPI or asks for location
 * permission. onViewCreated creates the SpeedTestAPI with a SpeedTestCallback that holds this
 * fragment, and also publishes it through SpeedTestAPISingleton. onResume resets the readouts to
 * zero. If the after-test interstitial has been shown, onResume also reloads it and opens the
 * result screen with the stored SpeedTest, and a "extras_retest" argument starts one new test. The
 * static methods at the end give outside code access to fields and UI steps, and both ads are
 * rebuilt with each view and destroyed with it.
 */
package app.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import app.activity.SpeedCheckResultActivity;
import app.module.SpeedTest;
import app.view.ArcProgress;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.calrevel.channel.admob.AdMobInterstitialOptions;
import com.calrevel.channel.admob.AdMobNativeOptions;
import com.calrevel.interstitial.MatrixInterstitialAd;
import com.calrevel.nativead.MatrixNativeAd;
import com.calrevel.nativead.MatrixNativeAdView;
import com.calrevel.nativead.template.TemplateStyle;
import com.calrevel.util.AdDestroyer;
import com.internet.speedtest.networkmaster.R;
import com.dalvetix.speedspotapi.SpeedTestAPI;
import com.dalvetix.speedtestfragment.SpeedTestAPISingleton;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import pl.droidsonroids.gif.GifImageView;

import unnamed.AdViewListener;
import unnamed.AppSettings2;
import unnamed.Analytics;
import unnamed.DeviceListProvider;
import unnamed.HomeGift;
import unnamed.NeedleMath;
import unnamed.NetworkMonitor;
import unnamed.SpeedCheckPermissionCallback;
import unnamed.PermissionItem;
import unnamed.PermissionRequest;
import unnamed.PermissionRunner;
import unnamed.RemoteConfig;
import unnamed.ShareUtils;
import unnamed.SpeedCheckNativeAdListener;
import unnamed.SpeedTestCallback;
import unnamed.StyleConfig;

public class SpeedCheckFragment extends Fragment {

    public Unbinder unbinder;

    @BindView(R.id.iv_needle)
    public AppCompatImageView ivNeedle;
    @BindView(R.id.tv_ping_title)
    public TextView tvPingTitle;
    @BindView(R.id.tv_download_title)
    public TextView tvDownloadTitle;
    @BindView(R.id.tv_upload_title)
    public TextView tvUploadTitle;
    @BindView(R.id.tv_ping_value)
    public TextView tvPingValue;
    @BindView(R.id.tv_download_value)
    public TextView tvDownloadValue;
    @BindView(R.id.tv_upload_value)
    public TextView tvUploadValue;
    @BindView(R.id.tv_speed_test)
    public TextView btnTest;
    @BindView(R.id.arc_progress)
    public ArcProgress arcProgress;
    @BindView(R.id.tv_speed_test_guide)
    public TextView tvSpeedTestGuide;

    @BindView(R.id.tv_speed_value)
    public TextView tvSpeedValue;
    @BindView(R.id.tv_speed_title)
    public TextView tvSpeedTitle;

    @BindView(R.id.progress)
    public ProgressBar progress;

    @BindView(R.id.layout_ad)
    public MatrixNativeAdView layoutAd;

    @BindView(R.id.layout_info)
    public ViewGroup layoutInfo;

    @BindView(R.id.iv_home_gift)
    public GifImageView ivHomeGift;

    /**
     * Stored in onAttach. It is used for toasts, preferences, ad builders and the SpeedTestAPI, so
     * it must be set before onCreateView runs.
     */
    public Context context;
    public SpeedTestAPI speedTestApi;
    /**
     * Read from preferences in onCreateView and again in onResume. It is passed to
     * ShareUtils.convertToMbps and used as the unit label in the speed strings.
     */
    public String speedUnit;

    /**
     * Replaced on each requestPermissions call and returned by getPermissionRequest. It stays null
     * until the first request.
     */
    public PermissionRequest permissionRequest;
    public AppSettings2 preferenceStore;

    /**
     * Holds the last target speed passed to rotateNeedle; rotateNeedle converts it with
     * NeedleMath each time.
     */
    public float needleSpeed = 0f;
    public RemoteConfig adConfig;
    public MatrixNativeAd nativeAd;
    public MatrixInterstitialAd interstitialAd;

    /**
     * Filled through setSpeedTestResult. onResume sends it to SpeedCheckResultActivity, but only
     * after the interstitial has been shown.
     */
    public SpeedTest speedTestResult;
    public NetworkMonitor networkMonitor;

    /**
     * uiHandler and hideRunnable are both set from outside through the static setters.
     * onDestroyView removes the pending runnable only when both are non-null.
     */
    public Handler uiHandler;
    public Runnable hideRunnable;

    /**
     * pingMs and downloadSpeed live on the fragment, not on the view, so they survive view
     * recreation. onCreateView shows them again when they are above zero.
     */
    public int pingMs;
    public float downloadSpeed;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // A new monitor is created on each attach and closed in onDestroyView.
        this.networkMonitor = new NetworkMonitor(context);
        this.preferenceStore = AppSettings2.getInstance(context);
        this.adConfig = RemoteConfig.getInstance();
    }

    @OnClick(R.id.tv_speed_test)
    public void onClickedSpeedCheck() {
        // The event is logged before the connectivity check, so clicks that end in the no-internet
        // toast are counted too.
        Analytics.getInstance().logEvent("CLICK_BUTTON_SPEED_TEST");
        if (!ShareUtils.isNetworkConnected(context)) {
            Toast.makeText(context, R.string.message_no_internet, Toast.LENGTH_SHORT).show();
            return;
        }

        // Uses the flag kept in AppSettings2, not a runtime permission query. When the flag is
        // false, the location dialog runs instead of the test.
        boolean granted = AppSettings2.getInstance(context).isSpeedTestPermitted();
        if (granted) speedTestApi.startSpeedTest();
        else requestPermissions();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle extras) {
        View view = inflater.inflate(R.layout.fragment_speed_check, container, false);
        // Must run before any view field is touched below, because until bind they are all null.
        unbinder = ButterKnife.bind(this, view);

        speedUnit = preferenceStore.getUnit();
        // The titles go through Html.fromHtml so their string resources can carry markup.
        tvPingTitle.setText(Html.fromHtml(getString(R.string.speed_test_ping_w_unit)));
        tvDownloadTitle.setText(Html.fromHtml(getString(R.string.speed_test_download_w_unit)));
        tvUploadTitle.setText(Html.fromHtml(getString(R.string.speed_test_upload_w_unit)));

        // A positive ping means a test had already reported progress. The ping text is restored
        // and the running layout is shown; for example, pingMs 35 is formatted with 35 and "ms".
        if (pingMs > 0) {
            tvPingValue.setText(Html.fromHtml(getString(R.string.speed_test_ping_w, pingMs, "ms")));
            setTestRunning(true);
        }

        if (downloadSpeed > 0) {
            // The stored speed is converted with the current unit and formatted with two decimals.
            // Locale.ROOT keeps the decimal point as '.', so 12.3456 becomes "12.35" in every
            // locale.
            float speed = ShareUtils.convertToMbps(downloadSpeed, speedUnit);
            String speedText = String.format(Locale.ROOT, "%.2f", speed);
            tvDownloadValue.setText(Html.fromHtml(getString(R.string.speed_test_download_w,
                    speedText, speedUnit)));
        }

        // Both ads are rebuilt for every new view. onDestroyView destroys the previous pair.
        loadInterstitialAd();
        loadNativeAd();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both ads are destroyed first, before any view teardown below.
        AdDestroyer.destroy(interstitialAd, nativeAd);

        // Drops a queued hideRunnable so it cannot run against views that are about to be unbound.
        if (uiHandler != null && hideRunnable != null) {
            uiHandler.removeCallbacks(hideRunnable);
        }
        // unbind throws IllegalStateException when the bindings are already cleared. Because both
        // calls share one try block, such an exception skips networkMonitor.close.
        try {
            unbinder.unbind();
            networkMonitor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The unit is reread because the preference may change while the fragment is away.
        // resetDisplay then labels the zero values with it.
        speedUnit = preferenceStore.getUnit();
        // onResume runs after onCreateView, so the ping and download values restored there are
        // replaced here by zeros.
        resetDisplay();

        // isAdShowed is taken to mean the interstitial appeared since the last resume. The ad is
        // reloaded so the next test has one ready, and the result screen opens only if a result
        // was stored.
        if (interstitialAd != null && interstitialAd.isAdShowed()) {
            interstitialAd.reload();

            if (speedTestResult != null) {
                Intent intent = new Intent(context, SpeedCheckResultActivity.class);
                intent.putExtra("extras_speed_test", speedTestResult);
                startActivity(intent);
            }
        }

        // When there are no arguments, the method returns here, so the native ad reload at the end
        // is also skipped.
        if (getArguments() == null) return;

        // A retest request goes through the same click path, including the analytics event and
        // connectivity check.
        if (getArguments().getBoolean("extras_retest", false)) {
            onClickedSpeedCheck();
        }

        // Clearing the arguments makes the retest flag act once, so later resumes do not start
        // another test.
        this.setArguments(null);

        // Only an ad that has already loaded is reloaded.
        if (nativeAd != null && nativeAd.isAdLoaded()) {
            nativeAd.reload();
        }
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @OnClick(R.id.iv_home_gift)
    public void onViewClicked() {
        Analytics.getInstance().logEvent("CLICK_HOME_GIFT");
        new HomeGift(context).show();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initSpeedTestApi();
    }

    /**
     * Asks for coarse and fine location together with the same title and text;
     * SpeedCheckPermissionCallback receives the outcome.
     */
    public final void requestPermissions() {
        List<PermissionItem> permissionItems = new ArrayList<>();
        permissionItems.add(new PermissionItem(Manifest.permission.ACCESS_COARSE_LOCATION,
                getResources().getString(R.string.rtp_title_location),
                getResources().getString(R.string.rtp_description_access_coarse_location_custom),
                com.norretor.runtimepermission.R.drawable.rtp_vector_location));
        permissionItems.add(new PermissionItem(Manifest.permission.ACCESS_FINE_LOCATION,
                getResources().getString(R.string.rtp_title_location),
                getResources().getString(R.string.rtp_description_access_coarse_location_custom),
                com.norretor.runtimepermission.R.drawable.rtp_vector_location));

        // A fresh request is built on every call and is run against the hosting activity.
        permissionRequest = new PermissionRequest();
        permissionRequest.setPermissions(permissionItems);
        permissionRequest.setCallback(new SpeedCheckPermissionCallback(this));
        (new PermissionRunner(permissionRequest)).run(getActivity());
    }

    public final void loadInterstitialAd() {
        // The remote config value is stored Base64-encoded and decoded with the platform default
        // charset. An empty value yields an empty ad unit id.
        String adUnitId = new String(Base64.decode(adConfig.getBlankD(), Base64.DEFAULT));

        // build ad after test
        interstitialAd = new MatrixInterstitialAd.Builder(context)
                .setEnabled(adConfig.hasExtraFlag("it_after_test_live"))
                .setAdMobOptions(new AdMobInterstitialOptions.Builder()
                        .setEnabled(adConfig.isEnabled("it_after_test_live"))
                        .setAdUnitId(adUnitId)
                        .setDeviceList(DeviceListProvider.getDeviceList())
                        .build())
                .setAdPriority(adConfig.getNetPriority())
                .setAdPlacementName(RemoteConfig.PageType.IT_AFTER_TEST.getValue())
                .build();
        // Loading starts here, and onResume later checks isAdShowed on this instance.
        interstitialAd.load();
    }

    public final void loadNativeAd() {
        String keyHomeAdsStyle = StyleConfig.getInstance().getString("home_ads_style");
        // The literal is on the left of equals, so a null style value falls back to INFEED_3_NEW
        // without throwing.
        TemplateStyle templateStyle = "nt_bn".equals(keyHomeAdsStyle)
                ? TemplateStyle.BANNER_2 : TemplateStyle.INFEED_3_NEW;

        // This ad unit id is decoded the same way as in loadInterstitialAd.
        String adUnitId = new String(Base64.decode(adConfig.getBlankI(), Base64.DEFAULT));

        // build home native ad
        nativeAd = new MatrixNativeAd.Builder(context)
                .setEnabled(adConfig.hasExtraFlag("nt_home_live"))
                .setAdView(layoutAd, new AdViewListener(context))
                .setTemplateStyle(templateStyle)
                .setAdPlacementName(RemoteConfig.PageType.HOME.getValue())
                .setAdPriority(adConfig.getNetPriority())
                .setListener(new SpeedCheckNativeAdListener(this))
                .setAdMobOptions(new AdMobNativeOptions.Builder()
                        .setEnabled(adConfig.isEnabled("nt_home_live"))
                        .setAdUnitId(adUnitId)
                        .setDeviceList(DeviceListProvider.getDeviceList())
                        .build())
                .build();
        // The listener receives this fragment, and the template renders into layoutAd.
        nativeAd.load();
    }

    public final void initSpeedTestApi() {
        // Runs in onViewCreated, so a new API and callback are made for every view. The singleton
        // field then points to the latest one.
        speedTestApi = new SpeedTestAPI(context, new SpeedTestCallback(this));
        SpeedTestAPISingleton.getInstance().speedTestAPI = speedTestApi;
    }

    public final void resetDisplay() {
        // The try block absorbs errors such as null view fields after unbind, so a late reset does
        // nothing instead of crashing.
        try {
            tvPingValue.setText(Html.fromHtml(getString(R.string.speed_test_ping_w, 0, "ms")));
            tvDownloadValue.setText(Html.fromHtml(getString(R.string.speed_test_download_w, "0.00", speedUnit)));
            tvUploadValue.setText(Html.fromHtml(getString(R.string.speed_test_upload_w, "0.00", speedUnit)));
            tvSpeedTitle.setText("");
            tvSpeedValue.setText("0");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void startBlink(TextView textView) {
        // Alpha runs from 1 to 0 over 200 ms and reverses forever, so one full blink takes 400 ms.
        // It stops only through clearAnimation in stopBlink.
        Animation anim = new AlphaAnimation(1, 0);
        anim.setDuration(200);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        textView.startAnimation(anim);
    }

    public final void stopBlink(TextView textView) {
        // The null check matters because a view field passed in after unbind is null.
        if (textView != null) {
            textView.clearAnimation();
        }
    }

    public final void animateNeedle(float testSpeed) {
        // A fixed 100 ms step is used for live speed updates.
        rotateNeedle(testSpeed, 100L);
    }

    public final void rotateNeedle(float targetSpeed, long duration) {
        // The start angle comes from the last target, not from where the needle is drawn. For
        // example, after a call with 10 and then one with 50, the needle sweeps from the angle of
        // 10 to the angle of 50.
        float fromAngle = NeedleMath.toAngle(needleSpeed);
        float toAngle = NeedleMath.toAngle(targetSpeed);
        double progress = NeedleMath.toProgress(toAngle);

        // The arc jumps straight to its final progress, while the needle animates toward the same
        // angle.
        if (arcProgress != null) {
            arcProgress.setProgress((float) progress);
        }

        // Both pivots are 0.5 relative to the image, so the needle turns about its center.
        Animation anim = new RotateAnimation(fromAngle, toAngle, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setInterpolator(new LinearInterpolator());
        anim.setDuration(duration);
        ivNeedle.startAnimation(anim);
        // Saved after the animation starts, so the next call begins from this target.
        this.needleSpeed = targetSpeed;
    }

    public final void setTestRunning(boolean running) {
        try {
            // While a test runs, the button and guide are hidden and the live speed title and
            // value are shown. When it stops, the reverse applies.
            btnTest.setVisibility(running ? View.GONE : View.VISIBLE);
            tvSpeedTestGuide.setVisibility(running ? View.GONE : View.VISIBLE);
            tvSpeedTitle.setVisibility(running ? View.VISIBLE : View.GONE);
            tvSpeedValue.setVisibility(running ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // GETTER SETTER

    public static String getSpeedUnit(SpeedCheckFragment f) {
        return f.speedUnit;
    }

    public static Context getContext(SpeedCheckFragment f) {
        return f.context;
    }

    public static SpeedTestAPI getSpeedTestApi(SpeedCheckFragment f) {
        return f.speedTestApi;
    }

    public static void resetDisplay(SpeedCheckFragment f) {
        f.resetDisplay();
    }

    public static void animateNeedleTo(SpeedCheckFragment f, float speed) {
        f.animateNeedle(speed);
    }

    public static void animateNeedleWithDuration(SpeedCheckFragment f, float speed, long duration) {
        f.rotateNeedle(speed, duration);
    }

    public static void startBlinkFor(SpeedCheckFragment f, TextView tvSpeedTestGuide) {
        f.startBlink(tvSpeedTestGuide);
    }

    public static void clearViewAnimation(SpeedCheckFragment f, TextView view) {
        f.stopBlink(view);
    }

    public static void applyTestRunning(SpeedCheckFragment f, boolean running) {
        f.setTestRunning(running);
    }

    public static MatrixInterstitialAd getInterstitialAd(SpeedCheckFragment f) {
        return f.interstitialAd;
    }

    public static SpeedTest getSpeedTestResult(SpeedCheckFragment f) {
        return f.speedTestResult;
    }

    /**
     * Setters return the assigned value, so the call can be used inside an expression.
     */
    public static SpeedTest setSpeedTestResult(SpeedCheckFragment f, SpeedTest speedTestResult) {
        return f.speedTestResult = speedTestResult;
    }

    public static NetworkMonitor getNetworkMonitor(SpeedCheckFragment f) {
        return f.networkMonitor;
    }

    public static Handler getUiHandler(SpeedCheckFragment f) {
        return f.uiHandler;
    }

    public static Handler setUiHandler(SpeedCheckFragment f, Handler uiHandler) {
        return f.uiHandler = uiHandler;
    }

    public static Runnable getHideRunnable(SpeedCheckFragment f) {
        return f.hideRunnable;
    }

    public static Runnable setHideRunnable(SpeedCheckFragment f, Runnable hideRunnable) {
        return f.hideRunnable = hideRunnable;
    }

    public static float setDownloadSpeed(SpeedCheckFragment f, float downloadSpeed) {
        return f.downloadSpeed = downloadSpeed;
    }

    public static int setPingMs(SpeedCheckFragment f, int pingMs) {
        return f.pingMs = pingMs;
    }

    /**
     * Returns null until requestPermissions has run at least once.
     */
    public PermissionRequest getPermissionRequest() {
        return permissionRequest;
    }
}
