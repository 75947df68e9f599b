/*
 * Connects SpeedCheckFragment's view fields to the inflated layout and attaches the two click
 * listeners, then undoes all of it in unbind. The constructor looks up every id in source.
 * ButterKnife's Utils throws when a required view is missing or has the wrong type, using the
 * description string in the message. unbind may run only once: it nulls target first and throws on
 * a second call.
 */
package app.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.view.ArcProgress;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calrevel.nativead.MatrixNativeAdView;
import com.internet.speedtest.networkmaster.R;

import pl.droidsonroids.gif.GifImageView;

import unnamed.HomeGiftClickListener;
import unnamed.SpeedCheckClickListener;

public class SpeedCheckFragment_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind, and it serves as the marker that the bindings are still live.
   */
  public SpeedCheckFragment target;

  /**
   * homeGiftView and speedTestView are kept only so unbind can remove their listeners.
   */
  public View homeGiftView;

  public View speedTestView;

  public SpeedCheckFragment_ViewBinding(final SpeedCheckFragment target, View source) {
    this.target = target;

    View view;
    target.ivNeedle = Utils.findRequiredViewAsType(source, R.id.iv_needle, "field 'ivNeedle'", AppCompatImageView.class);
    target.tvPingTitle = Utils.findRequiredViewAsType(source, R.id.tv_ping_title, "field 'tvPingTitle'", TextView.class);
    target.tvDownloadTitle = Utils.findRequiredViewAsType(source, R.id.tv_download_title, "field 'tvDownloadTitle'", TextView.class);
    target.tvUploadTitle = Utils.findRequiredViewAsType(source, R.id.tv_upload_title, "field 'tvUploadTitle'", TextView.class);
    target.tvPingValue = Utils.findRequiredViewAsType(source, R.id.tv_ping_value, "field 'tvPingValue'", TextView.class);
    target.tvDownloadValue = Utils.findRequiredViewAsType(source, R.id.tv_download_value, "field 'tvDownloadValue'", TextView.class);
    target.tvUploadValue = Utils.findRequiredViewAsType(source, R.id.tv_upload_value, "field 'tvUploadValue'", TextView.class);
    // One lookup supplies both the btnTest field and the click target. A missing view reports both
    // the field and the method in the error.
    view = Utils.findRequiredView(source, R.id.tv_speed_test, "field 'btnTest' and method 'onClickedSpeedCheck'");
    target.btnTest = Utils.castView(view, R.id.tv_speed_test, "field 'btnTest'", TextView.class);
    speedTestView = view;
    // The listener receives both this binding and the fragment.
    view.setOnClickListener(new SpeedCheckClickListener(this, target));
    target.arcProgress = Utils.findRequiredViewAsType(source, R.id.arc_progress, "field 'arcProgress'", ArcProgress.class);
    target.tvSpeedTestGuide = Utils.findRequiredViewAsType(source, R.id.tv_speed_test_guide, "field 'tvSpeedTestGuide'", TextView.class);
    target.tvSpeedValue = Utils.findRequiredViewAsType(source, R.id.tv_speed_value, "field 'tvSpeedValue'", TextView.class);
    target.tvSpeedTitle = Utils.findRequiredViewAsType(source, R.id.tv_speed_title, "field 'tvSpeedTitle'", TextView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.layoutAd = Utils.findRequiredViewAsType(source, R.id.layout_ad, "field 'layoutAd'", MatrixNativeAdView.class);
    target.layoutInfo = Utils.findRequiredViewAsType(source, R.id.layout_info, "field 'layoutInfo'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.iv_home_gift, "field 'ivHomeGift' and method 'onViewClicked'");
    target.ivHomeGift = Utils.castView(view, R.id.iv_home_gift, "field 'ivHomeGift'", GifImageView.class);
    homeGiftView = view;
    view.setOnClickListener(new HomeGiftClickListener(this, target));
  }

  @Override
  public void unbind() {
    // A local copy lets this.target be cleared before the fragment's fields are nulled.
    SpeedCheckFragment target = this.target;
    // A second unbind fails here, before any field changes.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivNeedle = null;
    target.tvPingTitle = null;
    target.tvDownloadTitle = null;
    target.tvUploadTitle = null;
    target.tvPingValue = null;
    target.tvDownloadValue = null;
    target.tvUploadValue = null;
    target.btnTest = null;
    target.arcProgress = null;
    target.tvSpeedTestGuide = null;
    target.tvSpeedValue = null;
    target.tvSpeedTitle = null;
    target.progress = null;
    target.layoutAd = null;
    target.layoutInfo = null;
    target.ivHomeGift = null;

    // Removing the listeners means the views no longer hold listener objects that point back to
    // the fragment.
    speedTestView.setOnClickListener(null);
    speedTestView = null;
    homeGiftView.setOnClickListener(null);
    homeGiftView = null;
  }
}
