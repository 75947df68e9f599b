/*
 * Shows the result screen after a Wi-Fi boost, with a native ad, a link to the Wi-Fi check screen
 * and four share buttons. onCreate sets up the toolbar, shows or hides the detail line according
 * to an intent flag and starts the ad, which onDestroy releases. All share buttons send the same
 * text through different ShareUtils channels: a share message followed by the store listing
 * address for this app's package.
 */
package app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.calrevel.channel.admob.AdMobNativeOptions;
import com.calrevel.nativead.MatrixNativeAd;
import com.calrevel.nativead.MatrixNativeAdView;
import com.calrevel.nativead.template.TemplateStyle;
import com.calrevel.util.AdDestroyer;
import com.internet.speedtest.networkmaster.R;

import unnamed.AdViewHider;
import unnamed.AdViewListener;
import unnamed.Analytics;
import unnamed.BaseActivity;
import unnamed.DeviceListProvider;
import unnamed.RemoteConfig;
import unnamed.ShareUtils;

public class WifiBoostResultActivity extends BaseActivity {

    @BindView(R.id.layout_ad)
    public MatrixNativeAdView layoutAd;
    @BindView(R.id.view_ads)
    public ViewGroup viewAds;
    @BindView(R.id.tv_detail_wifi_boost)
    public TextView tvDetailWifiBoost;
    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    public RemoteConfig remoteConfig;

    public MatrixNativeAd nativeAd;

    @Override
    public int getLayoutId() {
        return R.layout.activity_result_wifi_boost;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The transition is set after finishing, so the exit uses the same slide pair as the
        // toolbar arrow.
        overridePendingTransition(R.anim.transition_left_to_right, R.anim.transition_right_to_left);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupToolbar();
        remoteConfig = RemoteConfig.getInstance();
        // The detail line shows only when Wi-Fi was connected as the boost began; INVISIBLE keeps
        // its layout space while hiding it.
        tvDetailWifiBoost.setVisibility(getIntent().getBooleanExtra("action_wifi_boost", false)
                ? View.VISIBLE : View.INVISIBLE);
        loadNativeAd();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AdDestroyer.destroy(nativeAd);
    }

    /**
     * One handler serves all five ids and branches on the clicked view; each branch logs its own
     * analytics event.
     */
    @OnClick({R.id.tv_wifi_check,
            R.id.iv_share_more,
            R.id.iv_share_facebook,
            R.id.iv_share_twitter,
            R.id.iv_share_message})
    public void onViewClicked(View view) {
        // Only the share branches assign text; an id outside the cases does nothing.
        String text = null;
        switch (view.getId()) {
            case R.id.tv_wifi_check:
                Intent intent = new Intent(this, DetectWifiSpyActivity.class);
                // The detect screen opens with its detect flag set, and this screen finishes, so
                // going back from there does not return here.
                intent.putExtra("extras_detect_wifi", true);
                startActivity(intent);
                Analytics.getInstance().logEvent("CLICK_DETECT_WIFI_RESULT_BOOST");
                finish();
                break;
            case R.id.iv_share_more:
                text = getString(R.string.text_share) + "https://play.google.com/store/apps/details?id=" + getPackageName();
                ShareUtils.shareText(this, text);
                Analytics.getInstance().logEvent("CLICK_SHARE_MORE");
                break;
            case R.id.iv_share_facebook:
                text = getString(R.string.text_share) + "https://play.google.com/store/apps/details?id=" + getPackageName();
                ShareUtils.shareToFacebook(this, text);
                Analytics.getInstance().logEvent("CLICK_SHARE_APP_FB");
                break;
            case R.id.iv_share_twitter:
                text = getString(R.string.text_share) + "https://play.google.com/store/apps/details?id=" + getPackageName();
                ShareUtils.shareToTwitter(this, text);
                Analytics.getInstance().logEvent("CLICK_SHARE_APP_TWITTER");
                break;
            case R.id.iv_share_message:
                text = getString(R.string.text_share) + "https://play.google.com/store/apps/details?id=" + getPackageName();
                ShareUtils.shareToWechat(this, text);
                Analytics.getInstance().logEvent("CLICK_SHARE_APP_WECHAT");
                break;
        }
    }

    public final void loadNativeAd() {
        // Same flow as the speed result screen: the Base64 unit id from remote config is decoded
        // with the default charset, and both enable switches use the boost key.
        final String adunit = new String(Base64.decode(remoteConfig.getBoostResultAdUnit(), Base64.DEFAULT));
        nativeAd = new MatrixNativeAd.Builder(this)
                .setEnabled(remoteConfig.hasExtraFlag("nt_result_boost_wifi_live"))
                .setAdView(layoutAd, new AdViewListener(this))
                .setTemplateStyle(TemplateStyle.INFEED_3_NEW)
                .setAdPlacementName(RemoteConfig.PageType.NT_RESULT_BOOST_WIFI.getValue())
                .setAdPriority(remoteConfig.getNetPriority())
                .setListener(new AdViewHider(viewAds))
                .setAdMobOptions(new AdMobNativeOptions.Builder()
                        .setEnabled(remoteConfig.isEnabled("nt_result_boost_wifi_live"))
                        .setAdUnitId(adunit)
                        .setDeviceList(DeviceListProvider.getDeviceList())
                        .build())
                .build();
        nativeAd.load();
    }

    public final void setupToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        toolbar.setNavigationIcon(R.drawable.ic_back_white);
        // The toolbar arrow finishes directly, bypassing onBackPressed, with the same transition.
        toolbar.setNavigationOnClickListener(view -> {
            finish();
            overridePendingTransition(R.anim.transition_left_to_right, R.anim.transition_right_to_left);
        });
    }

}
