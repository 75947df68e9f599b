/*
 * Base frame for the wave views: it caches the display density at construction and the measured
 * size after each measure pass, for subclasses to read.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame for the wave views: keeps the screen density and the measured size.
 */
public class BaseWaveView extends FrameLayout {

    public float density;
    public int viewWidth;
    /**
     * Zero until the first onMeasure, and refreshed on each later measure pass.
     */
    public int viewHeight;

    public BaseWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The super call must come first, since getMeasuredWidth is only valid once it has set the
        // size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }
}
