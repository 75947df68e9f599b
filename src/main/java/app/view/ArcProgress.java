/*
 * Draws two arcs from START_ANGLE with the same stroke: the full NeedleMath.SWEEP in the track
 * colour, then the share of it matching progress in the accent colour with rounded ends.
 * setProgress clamps the value and asks for a redraw.
 */
package app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.internet.speedtest.networkmaster.R;

import unnamed.NeedleMath;

/**
 * The speedometer's arc: a track over the needle's sweep, filled up to the progress (0 to 100).
 */
public class ArcProgress extends View {

    /** The needle at 0 points down-left, 150 degrees clockwise from the right. */
    public static final float START_ANGLE = 150f;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float progress;

    public ArcProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Twelve dp converted to pixels, shared by both paints.
        float stroke = 12 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(ContextCompat.getColor(context, R.color.arc_track));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(ContextCompat.getColor(context, R.color.colorAccent));
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        // Clamped to 0..100 so the fill never passes the track: -5 becomes 0 and 130 becomes 100.
        this.progress = Math.max(0f, Math.min(100f, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A stroke is centred on its path, so insetting the bounds by half its width keeps the
        // whole arc inside the view.
        float inset = trackPaint.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, START_ANGLE, NeedleMath.SWEEP, false, trackPaint);
        // At 0 nothing is drawn, so the round cap leaves no dot.
        if (progress > 0) {
            // The fill spans SWEEP scaled by progress; at 50 it covers half of the track.
            canvas.drawArc(bounds, START_ANGLE, NeedleMath.SWEEP * progress / 100f, false, progressPaint);
        }
    }
}
