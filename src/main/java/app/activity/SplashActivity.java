/*
 * Supplies the settings a splash-screen base class asks for: the consent text, the look of the app
 * name, slogan and accept button, the activity to open next (MainActivity), and the ad to show.
 * The ad type and both enable switches are read from RemoteConfig anew on each call.
 */
package app.activity;

import android.widget.TextView;

import com.calrevel.channel.admob.AdMobNativeOptions;
import com.calrevel.nativead.MatrixNativeAd;
import com.internet.speedtest.networkmaster.R;

import net.valvinex.common.internal.consent.ConsentSdk;
import net.valvinex.support.ui.ObSplashActivity;
import net.valvinex.support.ui.ObSplashConfig;
import net.valvinex.support.ui.SplashAdConfig;
import net.valvinex.support.ui.TextConfig;

import unnamed.AdViewListener;
import unnamed.DeviceListProvider;
import unnamed.RemoteConfig;

public class SplashActivity extends ObSplashActivity {

    @Override
    public void inflateConsentText(TextView textView) {
        // Failures while filling the consent text are only printed, and the view stays as it was.
        try {
            ConsentSdk.instance().inflateAgreementString(this, textView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ObSplashConfig configSplash() {
        TextConfig appNameConfig = new TextConfig();
        // Color and sizes are passed as resource ids, not resolved values.
        appNameConfig.setTextColor(R.color.colorPrimary);
        appNameConfig.setTextSize(R.dimen.sp40);
        TextConfig sloganConfig = new TextConfig();
        sloganConfig.setTextSize(R.dimen.sp20);
        TextConfig buttonConfig = new TextConfig();
        buttonConfig.setAllCaps(true);
        return new ObSplashConfig()
                .setAppIcon(R.drawable.ic_splash)
                .setAppNameConfig(appNameConfig)
                .setAppSloganConfig(sloganConfig)
                .setButtonAcceptConfig(buttonConfig)
                .setNextActivity(MainActivity.class);
    }

    @Override
    public SplashAdConfig configAd() {
        // The native option is passed as a builder rather than a built ad.
        return new SplashAdConfig()
                .setAdType(RemoteConfig.getInstance().getSplashType())
                .setImageLoader(new AdViewListener(this))
                .setNativeAdOption(buildNativeAdOption());
    }

    public final MatrixNativeAd.Builder buildNativeAdOption() {
        // The ad is enabled by hasExtraFlag and its AdMob channel by isEnabled, both on the same
        // key. The ad unit id is fixed here, while the result screens decode theirs from remote
        // config.
        return new MatrixNativeAd.Builder(this)
                .setEnabled(RemoteConfig.getInstance().hasExtraFlag("nt_splash_live"))
                .setAdMobOptions(new AdMobNativeOptions.Builder()
                        .setAdUnitId("ca-app-pub-0000000000000000/0000000000")
                        .setEnabled(RemoteConfig.getInstance().isEnabled("nt_splash_live"))
                        .setDeviceList(DeviceListProvider.getDeviceList())
                        .build())
                .setAdPriority(RemoteConfig.getInstance().getNetPriority())
                .setAdPlacementName("splash");
    }
}
