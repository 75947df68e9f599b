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
        int offset = (int) (spacing * (1 - fraction));
        for (int i = 0; i < WifiWaveView.getWaveRects(this.view).length; i++) {
            Paint paint = WifiWaveView.getWavePaints(view)[i];
            float waveSize = WifiWaveView.getWaveSize(view);
            float ringSpacing = spacing;
            paint.setColor(Color.argb((int) (((waveSize - ((((float) i) * ringSpacing) + ((float) offset))) * 255.0f) / WifiWaveView.getWaveSize(view)), WifiWaveView.getColorRed(view), WifiWaveView.getColorGreen(view), WifiWaveView.getColorBlue(view)));
            WifiWaveView.getWaveRects(view)[i] = new RectF((view.width / 2.0f) - ((((float) i) * spacing) + offset), (view.height / 2.0f) + (WifiWaveView.getWaveSize(view) / 2.0f) - ((((float) i) * spacing) + offset), (view.width / 2.0f) + ((((float) i) * spacing) + offset), (view.height / 2.0f) + (WifiWaveView.getWaveSize(view) / 2.0f) + ((((float) i) * spacing) + offset));
        }
        WifiWaveView.getWaveView(view).invalidate();
        return null;
    }
}
