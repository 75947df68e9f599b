/*
 * CardView that strokes a rounded outline over its drawn content, using the card's corner radius.
 * The setters change one shared Paint and invalidate. Width starts at 0, so nothing is drawn until
 * a positive width is set.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

/**
 * A CardView with an outline of a given colour and width (px) along its rounded edge.
 */
public class StrokeCardView extends CardView {
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF strokeRect = new RectF();

    public StrokeCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(0);
    }

    public void setStrokeColor(int color) {
        strokePaint.setColor(color);
        invalidate();
    }

    public void setStrokeWidth(int width) {
        strokePaint.setStrokeWidth(width);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float width = strokePaint.getStrokeWidth();
        if (width > 0) {
            // The stroke is centred on its path, so the rect is inset by half the width: width 4
            // in a 100x60 card gives 2,2 to 98,58.
            strokeRect.set(width / 2, width / 2, getWidth() - width / 2, getHeight() - width / 2);
            canvas.drawRoundRect(strokeRect, getRadius(), getRadius(), strokePaint);
        }
    }
}
