/*
 * Listens for native ad events and hides the given container once the ad library reports that
 * every channel failed. The loaded, click and impression events do nothing.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.calrevel.Channel;
import com.calrevel.MatrixAd;
import com.calrevel.nativead.GenericNativeAd;
import com.calrevel.nativead.MatrixNativeAdListener;

public class AdViewHider implements MatrixNativeAdListener {

    public ViewGroup view;

    public AdViewHider(ViewGroup view) {
        this.view = view;
    }

    @Override
    public void onAdLoaded(GenericNativeAd genericNativeAd) {

    }

    @Override
    public void onAdFailedToLoad(GenericNativeAd genericNativeAd, Channel channel, String channelErrorMessage, int errorCode) {

        // Failures with any other error code leave the view as it is.
        if (errorCode == MatrixAd.ERROR_CODE_ALL_FAIL) {
            // An exception from setVisibility is printed, not rethrown, so the ad callback never
            // fails.
            try {
                view.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAdClicked(GenericNativeAd genericNativeAd) {

    }

    @Override
    public void onAdImpression(GenericNativeAd genericNativeAd) {

    }

}
