/*
 * Builds the exit dialog's view, made of a text that finishes the host activity, a rate area that
 * sends the user to the app store, and a native ad slot. createView inflates the layout, wires
 * both click handlers and then calls loadNativeAd. loadNativeAd configures a MatrixNativeAd from
 * RemoteConfig values and loads it into the ad view. The adView field must be set before
 * loadNativeAd runs, since the builder reads it.
 */
package unnamed;

import android.app.Activity;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrevel.channel.admob.AdMobNativeOptions;
import com.calrevel.nativead.MatrixNativeAd;
import com.calrevel.nativead.MatrixNativeAdView;
import com.calrevel.nativead.template.TemplateStyle;
import com.internet.speedtest.networkmaster.R;

import net.valvinex.support.ui.rate.RateUtil;
import net.valvinex.support.ui.rate.guide.RateGuideToast;

public class ExitAppDialog extends BaseDialog {

  public Activity activity;
  public MatrixNativeAdView adView;
  public MatrixNativeAd nativeAd;

  public TextView exitText;
  public ViewGroup rateContainer;

  public ExitAppDialog(Activity activity) {
    super(activity);
    this.activity = activity;
  }

  @Override
  public View createView() {
    View view = LayoutInflater.from(getDialogContext()).inflate(R.layout.dialog_exit_app, null, false);

    adView = view.findViewById(R.id.layout_ad);

    exitText = view.findViewById(R.id.tv_exit_app);
    rateContainer = view.findViewById(R.id.view_rate_app);
    exitText.setOnClickListener(view1 -> activity.finish());
    // Tapping rate schedules a guide toast 1.5 seconds out, opens the marketplace, logs an
    // analytics event and closes the dialog.
    rateContainer.setOnClickListener(view1 -> {
      RateGuideToast.showDelay(activity, 1500L);
      RateUtil.openMarketPlace(activity);
      Analytics.getInstance().logEvent("CLICK_RATE_DIALOG_EXIT");
      dismissDialog();
    });

    loadNativeAd();
    return view;
  }

  public final void loadNativeAd() {
    // The AdMob unit id comes Base64-encoded from RemoteConfig and is decoded to a string here.
    String adMobUnitId = new String(Base64.decode(RemoteConfig.getInstance().getEs(), Base64.DEFAULT));
    // Two separate RemoteConfig checks on the nt_dialog_exit_live key enable the ad as a whole and
    // its AdMob source.
    nativeAd = new MatrixNativeAd.Builder(activity)
            .setEnabled(RemoteConfig.getInstance().hasExtraFlag("nt_dialog_exit_live"))
            .setAdView(adView, new AdViewListener(activity))
            .setTemplateStyle(TemplateStyle.INFEED_3_NEW)
            .setAdPlacementName(RemoteConfig.PageType.NT_DIALOG_EXIT.getValue())
            .setAdPriority(RemoteConfig.getInstance().getNetPriority())
            .setListener(new AdViewHider(adView))
            .setAdMobOptions(new AdMobNativeOptions.Builder()
                    .setEnabled(RemoteConfig.getInstance().isEnabled("nt_dialog_exit_live"))
                    .setAdUnitId(adMobUnitId)
                    .setDeviceList(DeviceListProvider.getDeviceList())
                    .build()
            )
            .build();
    nativeAd.load();
  }
}
