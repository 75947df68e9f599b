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
        if ((this.scanView.stopRequested || !this.scanView.running) && FastScanView.getScanHandler(this.scanView) != null) {
            FastScanView.getScanHandler(this.scanView).removeMessages(1);
            FastScanView.getScanHandler(this.scanView).sendEmptyMessage(1);
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        if (FastScanView.getScanHandler(this.scanView) != null) {
            FastScanView.getScanHandler(this.scanView).sendEmptyMessage(4);
        }
        if (FastScanView.getScanHandler(this.scanView) != null) {
            FastScanView.getScanHandler(this.scanView).removeMessages(3);
            FastScanView.getScanHandler(this.scanView).sendEmptyMessage(3);
        }
    }
}
