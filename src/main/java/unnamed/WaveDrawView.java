/*
 * Child view that paints the rectangles WifiWaveView fills in, each with the paint at the same
 * index. It draws nothing while the parent's visible flag is false.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import com.norretor.wifibooster.views.WifiWaveView;

/**
 * Draws the wave rings of a WifiWaveView, each ring in its own paint.
 */
public class WaveDrawView extends View {

    public final WifiWaveView waveView;

    public WaveDrawView(WifiWaveView waveView, Context context) {
        super(context);
        this.waveView = waveView;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (!waveView.visible) {
            return;
        }
        // Rings are drawn from last to first, so lower-index rings end up on top; null slots are
        // skipped.
        for (int i = waveView.waveRects.length - 1; i >= 0; i--) {
            if (waveView.waveRects[i] != null) {
                canvas.drawOval(waveView.waveRects[i], waveView.wavePaints[i]);
            }
        }
    }
}
