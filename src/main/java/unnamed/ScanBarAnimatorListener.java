package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.norretor.wifibooster.views.FastScanView;

/**
 * Listens to one sweep of the scan bar and passes its start and end on to the view's scan
 * listener.
 */
public class ScanBarAnimatorListener extends AnimatorListenerAdapter {

    public final FastScanView.ScanBar bar;

    public ScanBarAnimatorListener(FastScanView.ScanBar bar) {
        this.bar = bar;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        if (bar.scanListener != null) {
            bar.scanListener.onAnimationStart(animation);
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Redrawn first, so the bar's final position is on screen before the listener hears of the
        // end.
        bar.invalidate();
        if (bar.scanListener != null) {
            bar.scanListener.onAnimationEnd(animation);
        }
    }
}
