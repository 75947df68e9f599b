/*
 * Calls startFlow on the WifiWaveView when its animation ends. A cancelled animator also reports
 * onAnimationEnd, so cancelling starts the flow too.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.norretor.wifibooster.views.WifiWaveView;

/**
 * When the ripple ends, the waves start flowing outward.
 */
public class WaveAnimatorListener extends AnimatorListenerAdapter {

    public final WifiWaveView view;

    public WaveAnimatorListener(WifiWaveView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.startFlow();
    }
}
