/*
 * Looks up the boost result screen's required views and stores them in the activity's fields. It
 * also gives each of five clickable views a debouncing listener that passes the tapped view to
 * onViewClicked. unbind clears those fields and listeners and may run only once; a second call
 * throws.
 */
package app.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calrevel.nativead.MatrixNativeAdView;
import com.internet.speedtest.networkmaster.R;

/**
 * Binds the boost result screen's views and routes the check and share clicks to onViewClicked.
 */
public class WifiBoostResultActivity_ViewBinding implements Unbinder {
  public WifiBoostResultActivity target;

  public View[] clickViews;

  public WifiBoostResultActivity_ViewBinding(final WifiBoostResultActivity target, View source) {
    this.target = target;

    target.layoutAd = Utils.findRequiredViewAsType(source, R.id.layout_ad, "field 'layoutAd'", MatrixNativeAdView.class);
    target.viewAds = Utils.findRequiredViewAsType(source, R.id.view_ads, "field 'viewAds'", ViewGroup.class);
    target.tvDetailWifiBoost = Utils.findRequiredViewAsType(source, R.id.tv_detail_wifi_boost, "field 'tvDetailWifiBoost'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The order of this array only sets the order in which listeners are attached. onViewClicked
    // tells the views apart by the View it receives.
    int[] ids = {R.id.tv_wifi_check, R.id.iv_share_more, R.id.iv_share_facebook, R.id.iv_share_twitter, R.id.iv_share_message};
    clickViews = new View[ids.length];
    for (int i = 0; i < ids.length; i++) {
      clickViews[i] = Utils.findRequiredView(source, ids[i], "method 'onViewClicked'");
      // DebouncingOnClickListener drops rapid repeat taps before doClick runs.
      clickViews[i].setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    }
  }

  @Override
  public void unbind() {
    WifiBoostResultActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutAd = null;
    target.viewAds = null;
    target.tvDetailWifiBoost = null;
    target.toolbar = null;

    // Removing the listeners lets the views drop their reference to the activity.
    for (View view : clickViews) {
      view.setOnClickListener(null);
    }
    clickViews = null;
  }
}
