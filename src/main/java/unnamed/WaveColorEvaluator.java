/*
 * Drives the wave view from an animator. Each evaluate call ignores the start and end values,
 * recomputes every ring's paint alpha and bounds from the fraction, writes them into the view's
 * arrays, requests a redraw and returns null.
 */
package unnamed;

import android.animation.TypeEvaluator;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.norretor.wifibooster.views.WifiWaveView;

// Fades each wave ring and moves its bounds outward as the animation advances.
public class WaveColorEvaluator implements TypeEvaluator {

    public final WifiWaveView view;
    public final float spacing;

    public WaveColorEvaluator(WifiWaveView waveView, float spacing) {
        this.view = waveView;
        this.spacing = spacing;
    }

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        // The offset shrinks from spacing at fraction 0 to 0 at fraction 1 and is truncated to an
        // int; for example, spacing 20 and fraction 0.25 give 15.
        int offset = (int) (spacing * (1 - fraction));
        for (int i = 0; i < view.waveRects.length; i++) {
            Paint paint = view.wavePaints[i];
            // Alpha is 255 times the share of maxWaveRadius left after ring i's radius of
            // i*spacing+offset; for example, a maximum of 100 and a radius of 40 give 153.
            paint.setColor(Color.argb((int) (((view.maxWaveRadius - ((((float) i) * spacing) + ((float) offset))) * 255.0f) / view.maxWaveRadius), view.colorR, view.colorG, view.colorB));
            // Each ring's bounds are centred horizontally on the view and vertically on
            // viewHeight/2 plus maxWaveRadius/2, and extend by the ring radius in every direction.
            view.waveRects[i] = new RectF((view.viewWidth / 2.0f) - ((((float) i) * spacing) + offset), (view.viewHeight / 2.0f) + (view.maxWaveRadius / 2.0f) - ((((float) i) * spacing) + offset), (view.viewWidth / 2.0f) + ((((float) i) * spacing) + offset), (view.viewHeight / 2.0f) + (view.maxWaveRadius / 2.0f) + ((((float) i) * spacing) + offset));
        }
        view.waveView.invalidate();
        return null;
    }
}
