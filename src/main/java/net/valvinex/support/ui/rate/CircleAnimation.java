/*
 * Draws a single stroked, round-capped circle that shrinks from half the view's width to about a
 * third of that, while its stroke thins and it fades in and then out. onMeasure derives the start
 * and end radii, start() builds three 480 ms ValueAnimators once and then restarts them, and their
 * listeners write the shared radius, strokeWidth and alpha fields that onDraw reads. Only the
 * radius listener calls invalidate, so redraws are driven by the radius animation.
 */
package net.valvinex.support.ui.rate;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;

public class CircleAnimation extends View {

    public Paint paint = new Paint();

    public int width, height;

    public ValueAnimator radiusAnimator, alphaAnimator, strokeAnimator;

    public float radius, startRadius, endRadius, alpha, strokeWidth;

    public CircleAnimation(Context context) {
        this(context, null);
    }

    public CircleAnimation(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleAnimation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(ContextCompat.getColor(context, R.color.asr_star_selected));
    }

    /**
     * The alpha animator runs 0 → 120 → 480 linearly over 480 ms, so its value tracks elapsed
     * time; alpha rises to 1 at 120, then falls back, e.g. 300 gives 1 - 180/360 = 0.5 and 480
     * gives 0.
     */
    private void updateAlpha(ValueAnimator valueAnimator) {
        final float value = (float) valueAnimator.getAnimatedValue();
        if (value <= 120) {
            alpha = value / 120;
        }
        if (value > 120) {
            alpha = 1 - (value - 120) / 360f;
        }
    }

    private void updateStrokeWidth(ValueAnimator valueAnimator) {
        final float value = (float) valueAnimator.getAnimatedValue();
        strokeWidth = value;
    }

    /**
     * The only update listener that requests a redraw; stroke width and alpha values are picked up
     * by the same frame's onDraw.
     */
    private void updateRadius(ValueAnimator valueAnimator) {
        final float value = (float) valueAnimator.getAnimatedValue();
        radius = value;
        invalidate();
    }

    public final void end() {
        if (radiusAnimator != null) {
            radiusAnimator.end();
        }
        if (strokeAnimator != null) {
            strokeAnimator.end();
        }
        if (radiusAnimator != null) {
            alphaAnimator.end();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        paint.setStrokeWidth(strokeWidth);
        paint.setAlpha((int) (alpha * 255));
        // The centre sits horizontally in the middle (integer division of width) and two thirds of
        // the way down the view.
        canvas.drawCircle(width / 2, (float) (height / 1.5), radius, paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        // Example: a width of 320 gives startRadius 160 and endRadius (int) 50.0 = 50; the cast
        // truncates any fraction.
        startRadius = width / 2f;
        endRadius = (int) (startRadius * 0.3125f);
        setMeasuredDimension(width, height);
    }

    public final void start() {
        // Animators are created only on the first call, using the radii from the latest measure;
        // later size changes don't alter them, and calling this before measuring animates from
        // radius 0.
        if (radiusAnimator == null) {
            radiusAnimator = ValueAnimator.ofFloat(startRadius, endRadius);
            radiusAnimator.setDuration(480);
            radiusAnimator.setInterpolator(new DecelerateInterpolator());
            radiusAnimator.addUpdateListener(valueAnimator -> updateRadius(valueAnimator));
            strokeAnimator = ValueAnimator.ofFloat(6f, 3f);
            strokeAnimator.setDuration(480);
            strokeAnimator.setInterpolator(new LinearInterpolator());
            strokeAnimator.addUpdateListener(valueAnimator -> updateStrokeWidth(valueAnimator));
            alphaAnimator = ValueAnimator.ofFloat(0, 120, 480);
            alphaAnimator.setDuration(480);
            alphaAnimator.setInterpolator(new LinearInterpolator());
            alphaAnimator.addUpdateListener(valueAnimator -> updateAlpha(valueAnimator));
        }
        radiusAnimator.start();
        strokeAnimator.start();
        alphaAnimator.start();
    }
}
