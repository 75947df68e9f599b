/*
 * Listener for the native ad shown in SpeedCheckFragment. Each callback logs one analytics event,
 * and a load failure with MatrixAd.ERROR_CODE_ALL_FAIL also hides the fragment's ad layout.
 */
package unnamed;

import android.util.Log;
import android.view.View;

import app.fragment.SpeedCheckFragment;

import com.calrevel.Channel;
import com.calrevel.MatrixAd;
import com.calrevel.nativead.GenericNativeAd;
import com.calrevel.nativead.MatrixNativeAdListener;

public class SpeedCheckNativeAdListener implements MatrixNativeAdListener {
    public final SpeedCheckFragment fragment;

    public SpeedCheckNativeAdListener(SpeedCheckFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAdLoaded(GenericNativeAd nativeAd) {
        Analytics.getInstance().logEvent("NT_HOME_LOADED");
    }

    @Override
    public void onAdClicked(GenericNativeAd nativeAd) {
        Analytics.getInstance().logEvent("NT_HOME_CLICK");
        Log.i("jdoe", "onAdClicked: ");
    }

    @Override
    public void onAdImpression(GenericNativeAd nativeAd) {
        Analytics.getInstance().logEvent("NT_HOME_IMPRESSION");
    }

    @Override
    public void onAdFailedToLoad(GenericNativeAd nativeAd, Channel channel, String message, int errorCode) {
        Analytics.getInstance().logEvent("NT_HOME_FAILED");
        Log.i("jdoe", "onAdFailedToLoad: ");
        // Only the all-fail code changes the UI; any other error code is logged and leaves the ad
        // layout visible.
        switch (errorCode) {
            case MatrixAd.ERROR_CODE_ALL_FAIL:
                // Any exception while hiding the layout, such as layoutAd being null, is printed
                // rather than propagated.
                try {
                    this.fragment.layoutAd.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
