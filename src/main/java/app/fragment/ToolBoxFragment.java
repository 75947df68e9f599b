/*
 * Shows a toolbox screen with five tappable rows: rate, Wi-Fi boost, feedback, about and device
 * scan. Each handler logs an analytics event and opens a screen or starts an action. The boost
 * path first checks connectivity, then configures WifiBoostManager with a callback. That callback
 * opens the result screen, shows the preloaded interstitial if it is ready, and finishes the
 * activity it is handed. The interstitial is built when the view is created and destroyed together
 * with it.
 */
package app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.activity.AboutActivity;
import app.activity.DetectWifiSpyActivity;
import app.activity.WifiBoostResultActivity;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.calrevel.channel.admob.AdMobInterstitialOptions;
import com.calrevel.interstitial.MatrixInterstitialAd;
import com.calrevel.util.AdDestroyer;
import com.internet.speedtest.networkmaster.R;

import net.valvinex.support.ui.rate.RateUtil;
import net.valvinex.support.ui.rate.guide.RateGuideToast;

import unnamed.Analytics;
import unnamed.AppSettings2;
import unnamed.DeviceListProvider;
import unnamed.RemoteConfig;
import unnamed.NetworkHelper;
import unnamed.ShareUtils;
import unnamed.WifiBoostManager;

public class ToolBoxFragment extends Fragment {

    public Unbinder unbinder;

    public Context context;
    /**
     * Set at the start of runWifiBoost and read by openWifiBoostResult, which passes it as
     * "action_wifi_boost".
     */
    public boolean wifiConnected;
    public MatrixInterstitialAd interstitialAd;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle extras) {
        View view = inflater.inflate(R.layout.fragment_toolbox, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The interstitial starts loading with the view, so it can be ready by the time a boost
        // finishes.
        loadInterstitialAd();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Bindings are cleared and the ad destroyed before the superclass teardown.
        unbinder.unbind();
        AdDestroyer.destroy(interstitialAd);
        super.onDestroyView();
    }

    @OnClick(R.id.layout_rate)
    public void onLayoutRateClicked() {
        // The toast is scheduled with a 1500 ms delay, and the market page is opened right after.
        // The app is marked as rated on the click itself, whatever happens in the market.
        RateGuideToast.showDelay(context, 1500L);
        RateUtil.openMarketPlace(context);
        AppSettings2.getInstance(context).markAppRated();
        Analytics.getInstance().logEvent("CLICK_RATE_TOOLBOX");
    }

    @OnClick(R.id.layout_wifi_boost)
    public void onLayoutWifiBoostClicked() {
        Analytics.getInstance().logEvent("CLICK_WIFI_BOOST_TOOLBOX");
        runWifiBoost();
    }

    @OnClick(R.id.layout_feedback)
    public void onLayoutFeedbackClicked() {
        // The feedback target comes from remote config through getEs.
        RateUtil.sendFeedback(context, RemoteConfig.getInstance().getEs());
        Analytics.getInstance().logEvent("CLICK_FEEDBACK_TOOLBOX");
    }

    @OnClick(R.id.layout_about_us)
    public void onLayoutAboutUsClicked() {
        startActivity(new Intent(context, AboutActivity.class));
        Analytics.getInstance().logEvent("CLICK_ABOUTUS_TOOLBOX");
    }

    @OnClick(R.id.layout_device_scan)
    public void onLayoutDeviceScanClicked() {
        startActivity(new Intent(context, DetectWifiSpyActivity.class));
        Analytics.getInstance().logEvent("CLICK_DEVICE_SCAN_TOOLBOX");
    }

    public final void loadInterstitialAd() {
        // The ad unit id is stored Base64-encoded in remote config and decoded with the platform
        // default charset.
        String adUnitId = new String(Base64.decode(RemoteConfig.getInstance().getBlankC(), Base64.DEFAULT));

        // build ad popup
        interstitialAd = new MatrixInterstitialAd.Builder(context)
                .setAdMobOptions(new AdMobInterstitialOptions.Builder()
                        .setEnabled(RemoteConfig.getInstance().isEnabled("it_after_boost_wifi_live"))
                        .setAdUnitId(adUnitId)
                        .setDeviceList(DeviceListProvider.getDeviceList())
                        .build())
                .setAdPriority(RemoteConfig.getInstance().getNetPriority())
                .setAdPlacementName(RemoteConfig.PageType.IT_AFTER_BOOST_WIFI.getValue())
                .build();
        // Only this preloaded instance is shown by the boost callback.
        interstitialAd.load();
    }

    public final void openWifiBoostResult() {
        Intent intent = new Intent(context, WifiBoostResultActivity.class);
        intent.putExtra("action_wifi_boost", wifiConnected);
        startActivity(intent);
    }

    /**
     * wifiConnected records whether Wi‑Fi was connected when the boost began, and the result screen
     * receives it.
     */
    public final void runWifiBoost() {
        // Recorded before the guards below, so the field is updated even when the method returns
        // early.
        wifiConnected = new NetworkHelper(context).isNetworkConnected();

        if (context.getApplicationContext() == null) return;

        // The no-internet toast aborts the boost before WifiBoostManager is touched.
        if (!ShareUtils.isNetworkConnected(context)) {
            Toast.makeText(context, R.string.message_no_internet, Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            WifiBoostManager boostManager = WifiBoostManager.getInstance();
            boostManager.setMode(2);
            boostManager.setEnabled(true);
            // Of the three callback arguments, only activity is used. The result screen opens
            // whether or not the boost was cancelled.
            boostManager.setCallback((activity, connected, cancelled) -> {
                try {
                    openWifiBoostResult();

                    // show interstitial ad
                    if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                        interstitialAd.show();
                        interstitialAd.reload();
                    }

                    // The activity handed to the callback is finished after the result screen has
                    // been started.
                    activity.finish();
                } catch (Exception e) {
                    // Exceptions are only printed, so a failure here does not propagate back into
                    // the booster.
                    e.printStackTrace();
                }
            });
            // The booster is launched with the fragment's context after the mode, enabled flag and
            // callback are set.
            boostManager.launchBooster(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
