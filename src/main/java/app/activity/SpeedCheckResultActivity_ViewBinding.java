/*
 * Wires up SpeedCheckResultActivity's views. The constructor looks up each required view by id,
 * casts it and stores it in the activity's public fields, then attaches a click listener to the
 * retest button. unbind reverses this by clearing every field and detaching that listener. The
 * binding must be built with the activity's root view before the activity touches any of these
 * fields.
 */
package app.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calrevel.nativead.MatrixNativeAdView;
import com.internet.speedtest.networkmaster.R;

import unnamed.RetestClickListener;

public class SpeedCheckResultActivity_ViewBinding implements Unbinder {
  public SpeedCheckResultActivity target;

  /**
   * Kept only so unbind can remove the listener from the retest button, which has no field on the
   * activity.
   */
  public View retestView;

  public SpeedCheckResultActivity_ViewBinding(final SpeedCheckResultActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has another type; the quoted description
    // names the field in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvResultPingValue = Utils.findRequiredViewAsType(source, R.id.tv_result_ping_value, "field 'tvResultPingValue'", TextView.class);
    target.tvResultDownloadValue = Utils.findRequiredViewAsType(source, R.id.tv_result_download_value, "field 'tvResultDownloadValue'", TextView.class);
    target.tvResultUploadValue = Utils.findRequiredViewAsType(source, R.id.tv_result_upload_value, "field 'tvResultUploadValue'", TextView.class);
    target.tvExIpValue = Utils.findRequiredViewAsType(source, R.id.tv_Ex_ip_value, "field 'tvExIpValue'", TextView.class);
    target.tvResultProviderValue = Utils.findRequiredViewAsType(source, R.id.tv_result_provider_value, "field 'tvResultProviderValue'", TextView.class);
    target.tvResultSsidValue = Utils.findRequiredViewAsType(source, R.id.tv_result_ssid_value, "field 'tvResultSsidValue'", TextView.class);
    target.tvResultBssidValue = Utils.findRequiredViewAsType(source, R.id.tv_result_bssid_value, "field 'tvResultBssidValue'", TextView.class);
    target.tvResultInternalValue = Utils.findRequiredViewAsType(source, R.id.tv_result_internal_value, "field 'tvResultInternalValue'", TextView.class);
    target.tvStrengthValue = Utils.findRequiredViewAsType(source, R.id.tv_strength_value, "field 'tvStrengthValue'", TextView.class);
    target.tvResultEncryptionValue = Utils.findRequiredViewAsType(source, R.id.tv_result_encryption_value, "field 'tvResultEncryptionValue'", TextView.class);
    target.layoutAd = Utils.findRequiredViewAsType(source, R.id.layout_ad, "field 'layoutAd'", MatrixNativeAdView.class);
    target.tvResultWifi = Utils.findRequiredViewAsType(source, R.id.tv_result_wifi, "field 'tvResultWifi'", TextView.class);
    target.viewAds = Utils.findRequiredViewAsType(source, R.id.view_ads, "field 'viewAds'", ViewGroup.class);
    // The retest button needs no cast, only a view to click. Its listener receives both this
    // binding and the activity.
    view = Utils.findRequiredView(source, R.id.tv_retest, "method 'onViewClicked'");
    retestView = view;
    view.setOnClickListener(new RetestClickListener(this, target));
  }

  @Override
  public void unbind() {
    SpeedCheckResultActivity target = this.target;
    // target is nulled before the fields are cleared, so a repeated unbind fails fast with
    // IllegalStateException instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tvResultPingValue = null;
    target.tvResultDownloadValue = null;
    target.tvResultUploadValue = null;
    target.tvExIpValue = null;
    target.tvResultProviderValue = null;
    target.tvResultSsidValue = null;
    target.tvResultBssidValue = null;
    target.tvResultInternalValue = null;
    target.tvStrengthValue = null;
    target.tvResultEncryptionValue = null;
    target.layoutAd = null;
    target.tvResultWifi = null;
    target.viewAds = null;

    // Clearing the listener stops retest clicks from reaching the activity after unbind; then the
    // stored view is released.
    retestView.setOnClickListener(null);
    retestView = null;
  }
}
