/*
 * TypeEvaluator used only for its side effect. Each frame it rebuilds the WifiWaveView ring
 * rectangles for the fraction, invalidates the drawing view and returns null.
 */
package unnamed;

import android.animation.TypeEvaluator;
import android.graphics.RectF;

import com.norretor.wifibooster.views.WifiWaveView;

/**
 * The ripple: the rings grow from the centre to their places as the animation advances.
 */
public class WaveArgbEvaluator implements TypeEvaluator {

    public final WifiWaveView view;

    public WaveArgbEvaluator(WifiWaveView view) {
        this.view = view;
    }

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        float step = view.maxWaveRadius / 4;
        float centerY = view.viewHeight / 2.0f + view.maxWaveRadius / 2;
        view.waveOffset = step * fraction;
        for (int i = 0; i < view.waveRects.length; i++) {
            // Ring i reaches radius step*i at fraction 1. With maxWaveRadius 200, step is 50, ring
            // 3 ends at 150 and ring 0 stays a point.
            float radius = step * i * fraction;
            view.waveRects[i] = new RectF(view.viewWidth / 2.0f - radius, centerY - radius,
                    view.viewWidth / 2.0f + radius, centerY + radius);
        }
        view.waveView.invalidate();
        return null;
    }
}
