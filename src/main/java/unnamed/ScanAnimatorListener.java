/*
 * Drives a FastScanView's handler from animation events. Start posts message 4 and refreshes 3,
 * and end refreshes 1 only when autoScan is on.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.norretor.wifibooster.views.FastScanView;

public class ScanAnimatorListener extends AnimatorListenerAdapter {
    public final FastScanView scanView;

    public ScanAnimatorListener(FastScanView view) {
        this.scanView = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (this.scanView.autoScan && this.scanView.handler != null) {
            // Drops any pending copy of this message code before queueing a fresh one.
            this.scanView.handler.removeMessages(1);
            this.scanView.handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        if (this.scanView.handler != null) {
            this.scanView.handler.sendEmptyMessage(4);
        }
        if (this.scanView.handler != null) {
            this.scanView.handler.removeMessages(3);
            this.scanView.handler.sendEmptyMessage(3);
        }
    }
}
