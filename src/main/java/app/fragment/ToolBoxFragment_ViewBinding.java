/*
 * Finds five toolbox rows by id and attaches a click listener to each, built with this binding and
 * the fragment. No fragment fields are assigned. unbind removes every listener once and throws on
 * a second call.
 */
package app.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.internet.speedtest.networkmaster.R;

import unnamed.AboutUsClickListener;
import unnamed.DeviceScanClickListener;
import unnamed.RateClickListener;
import unnamed.ToolBoxFeedbackListener;
import unnamed.WifiBoostClickListener;

public class ToolBoxFragment_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind, and it marks the bindings as live.
   */
  public ToolBoxFragment target;

  public View deviceScanView;

  public View aboutUsView;

  public View feedbackView;

  public View rateView;

  public View wifiBoostView;

  public ToolBoxFragment_ViewBinding(final ToolBoxFragment target, View source) {
    this.target = target;

    View view;
    // A missing row throws, naming the handler method in the message.
    view = Utils.findRequiredView(source, R.id.layout_wifi_boost, "method 'onLayoutWifiBoostClicked'");
    wifiBoostView = view;
    view.setOnClickListener(new WifiBoostClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.layout_device_scan, "method 'onLayoutDeviceScanClicked'");
    deviceScanView = view;
    view.setOnClickListener(new DeviceScanClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.layout_rate, "method 'onLayoutRateClicked'");
    rateView = view;
    view.setOnClickListener(new RateClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.layout_feedback, "method 'onLayoutFeedbackClicked'");
    feedbackView = view;
    view.setOnClickListener(new ToolBoxFeedbackListener(this, target));
    view = Utils.findRequiredView(source, R.id.layout_about_us, "method 'onLayoutAboutUsClicked'");
    aboutUsView = view;
    view.setOnClickListener(new AboutUsClickListener(this, target));
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Since no fragment fields were bound, unbind only clears target and needs no local copy.
    target = null;


    // Each listener is removed and its view reference dropped, so no view keeps a path back to the
    // fragment.
    wifiBoostView.setOnClickListener(null);
    wifiBoostView = null;
    deviceScanView.setOnClickListener(null);
    deviceScanView = null;
    rateView.setOnClickListener(null);
    rateView = null;
    feedbackView.setOnClickListener(null);
    feedbackView = null;
    aboutUsView.setOnClickListener(null);
    aboutUsView = null;
  }
}
