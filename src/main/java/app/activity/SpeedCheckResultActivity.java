/*
 * Shows the outcome of one speed test passed in the launching intent, with a native ad below it.
 * onCreate sets up the toolbar, reads the speed unit from settings and starts the ad before
 * looking at the extras, so the ad loads even when no result was passed. showResult fills the
 * bound text views from the SpeedTest and converts download and upload into the chosen unit. The
 * retest button hands control back to MainActivity with a retest flag.
 */
package app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.module.SpeedTest;

import butterknife.BindView;
import butterknife.OnClick;

import com.calrevel.channel.admob.AdMobNativeOptions;
import com.calrevel.nativead.MatrixNativeAd;
import com.calrevel.nativead.MatrixNativeAdView;
import com.calrevel.nativead.template.TemplateStyle;
import com.calrevel.util.AdDestroyer;
import com.internet.speedtest.networkmaster.R;

import java.util.Locale;

import unnamed.AdViewHider;
import unnamed.AdViewListener;
import unnamed.AppSettings2;
import unnamed.Analytics;
import unnamed.BaseActivity;
import unnamed.DeviceListProvider;
import unnamed.RemoteConfig;
import unnamed.ShareUtils;

public class SpeedCheckResultActivity extends BaseActivity {

    @BindView(R.id.tv_result_ping_value)
    public TextView tvResultPingValue;
    @BindView(R.id.tv_result_download_value)
    public TextView tvResultDownloadValue;
    @BindView(R.id.tv_result_upload_value)
    public TextView tvResultUploadValue;
    @BindView(R.id.tv_Ex_ip_value)
    public TextView tvExIpValue;
    @BindView(R.id.tv_result_provider_value)
    public TextView tvResultProviderValue;
    @BindView(R.id.tv_result_ssid_value)
    public TextView tvResultSsidValue;
    @BindView(R.id.tv_result_bssid_value)
    public TextView tvResultBssidValue;
    @BindView(R.id.tv_result_internal_value)
    public TextView tvResultInternalValue;
    @BindView(R.id.tv_strength_value)
    public TextView tvStrengthValue;
    @BindView(R.id.tv_result_encryption_value)
    public TextView tvResultEncryptionValue;
    @BindView(R.id.tv_result_wifi)
    public TextView tvResultWifi;
    @BindView(R.id.layout_ad)
    public MatrixNativeAdView layoutAd;
    @BindView(R.id.view_ads)
    public ViewGroup viewAds;
    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    public MatrixNativeAd nativeAd;

    public RemoteConfig remoteConfig;

    public AppSettings2 settings;
    /**
     * Unit name read once in onCreate; it is used both for the conversion and as the displayed
     * unit label.
     */
    public String speedUnit;

    @Override
    public int getLayoutId() {
        return R.layout.activity_result_speed_check;
    }

    @Override
    public void onBackPressed() {
        // The slide transition is set after finishing, so the exit uses the left-to-right pair.
        super.onBackPressed();
        overridePendingTransition(R.anim.transition_left_to_right, R.anim.transition_right_to_left);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupToolbar();
        remoteConfig = RemoteConfig.getInstance();
        settings = AppSettings2.getInstance(this);
        speedUnit = settings.getUnit();

        loadNativeAd();

        Intent intent = getIntent();
        // A missing intent, extras or parcel returns early and leaves the layout's own texts in
        // place.
        if (null == intent || null == intent.getExtras()) {
            return;
        }

        SpeedTest speedTest = intent.getExtras().getParcelable("extras_speed_test");

        if (null == speedTest) {
            return;
        }

        showResult(speedTest);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AdDestroyer.destroy(nativeAd);
    }


    @OnClick(R.id.tv_retest)
    public void onViewClicked() {
        Analytics.getInstance().logEvent("CLICK_BUTTON_RETEST");
        Intent intent = new Intent(this, MainActivity.class);
        // MainActivity checks for this flag in handleIntent, which it runs from onNewIntent. This
        // screen finishes right after starting it.
        intent.putExtra("extras_retest", true);
        startActivity(intent);
        finish();
    }

    public final void loadNativeAd() {
        // The ad unit id comes from remote config Base64-encoded and is decoded into a String with
        // the platform default charset.
        final String adunit = new String(Base64.decode(remoteConfig.getResultTestAdUnit(), Base64.DEFAULT));
        // The ad is enabled by hasExtraFlag and its AdMob channel by isEnabled, both on the same
        // key, and viewAds is handed to AdViewHider as the listener. layoutAd and viewAds must
        // already be bound when this runs. The ad is released in onDestroy.
        nativeAd = new MatrixNativeAd.Builder(this)
                .setEnabled(remoteConfig.hasExtraFlag("nt_result_test_live"))
                .setAdView(layoutAd, new AdViewListener(this))
                .setTemplateStyle(TemplateStyle.INFEED_3_NEW)
                .setAdPlacementName(RemoteConfig.PageType.NT_RESULT_TEST.getValue())
                .setAdPriority(remoteConfig.getNetPriority())
                .setListener(new AdViewHider(viewAds))
                .setAdMobOptions(new AdMobNativeOptions.Builder()
                        .setEnabled(remoteConfig.isEnabled("nt_result_test_live"))
                        .setAdUnitId(adunit)
                        .setDeviceList(DeviceListProvider.getDeviceList())
                        .build())
                .build();
        nativeAd.load();
    }

    public final void setupToolbar() {
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar just installed by the line above.
        getSupportActionBar().setTitle("");
        toolbar.setNavigationIcon(R.drawable.ic_back_white);
        // The toolbar arrow finishes with the same transition as the back key, without going
        // through onBackPressed.
        toolbar.setNavigationOnClickListener(view -> {
            finish();
            overridePendingTransition(R.anim.transition_left_to_right, R.anim.transition_right_to_left);
        });
    }

    public final void showResult(SpeedTest speedTest) {
        String ping = speedTest.getPing();
        String download = speedTest.getDownload();
        String upload = speedTest.getUpload();
        String exIp = speedTest.getExternalIp();
        String provider = speedTest.getProvider();
        String ssid = speedTest.getSsid();
        String bssId = speedTest.getBssid();
        String ipInternal = speedTest.getInternalIp();
        int strength = speedTest.getStrength();
        String encryption = speedTest.getEncryption();
        String type = speedTest.getType();

        // Any type other than Wifi, compared without case, switches the label to the mobile-data
        // text; for Wifi the layout's own label stays.
        if (!"Wifi".equalsIgnoreCase(type)) {
            tvResultWifi.setText(getResources().getString(R.string.result_data_mobile));
        }

        // Each text field is set only when non-empty, so missing values keep whatever the layout
        // shows.
        if (!TextUtils.isEmpty(ping)) {
            tvResultPingValue.setText(Html.fromHtml(getString(R.string.speed_test_ping_w_result, ping, "ms")));
        }

        if (!TextUtils.isEmpty(download)) {
            // A non-numeric value makes parseFloat throw NumberFormatException. The converted
            // value is printed with two decimals in Locale.ROOT, so the separator is always a dot:
            // a converted 12.3456 shows as 12.35, followed by the unit.
            float fDown = Float.parseFloat(download);
            String vDown = String.format(Locale.ROOT, "%.2f", ShareUtils.convertToMbps(fDown, speedUnit));
            tvResultDownloadValue.setText(Html.fromHtml(getString(R.string.speed_test_download_w_result, vDown, speedUnit)));
        }

        if (!TextUtils.isEmpty(upload)) {
            float fUp = Float.parseFloat(upload);
            String vUp = String.format(Locale.ROOT, "%.2f", ShareUtils.convertToMbps(fUp, speedUnit));
            tvResultUploadValue.setText(Html.fromHtml(getString(R.string.speed_test_upload_w_result, vUp, speedUnit)));
        }

        if (!TextUtils.isEmpty(exIp)) {
            tvExIpValue.setText(exIp);
        }

        if (!TextUtils.isEmpty(provider)) {
            tvResultProviderValue.setText(provider);
        }

        if (!TextUtils.isEmpty(ssid)) {
            tvResultSsidValue.setText(ssid);
        }

        if (!TextUtils.isEmpty(bssId)) {
            tvResultBssidValue.setText(bssId);
        }

        if (!TextUtils.isEmpty(ipInternal)) {
            tvResultInternalValue.setText(ipInternal);
        }

        if (!TextUtils.isEmpty(encryption)) {
            tvResultEncryptionValue.setText(encryption);
        }

        // Strength is an int and is always written; for example, -55 becomes "-55 dBm".
        tvStrengthValue.setText(strength + " dBm");

    }
}
