/*
 * Animated check mark view. A ValueAnimator sweeps fraction from 0 to 1 over 1200 ms, and each
 * update invalidates the view. onDraw then renders a circle and then a tick in proportion to
 * fraction. setEnterCoolHookViewListener restarts the animation and is the only way to start it.
 */
package com.norretor.commons.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;

/**
 * A tick that draws itself inside a circle. Setting the listener starts the drawing; the
 * listener hears when it is complete.
 */
public class EnterCoolHookView extends View {

    public interface EnterCoolHookViewListener {
        void onAnimationEnd();
    }

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path drawn = new Path();
    public float fraction;
    public ValueAnimator animator;

    public EnterCoolHookView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.WHITE);
        // A 6 dp stroke, converted to pixels with the screen density.
        paint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
    }

    public void setEnterCoolHookViewListener(final EnterCoolHookViewListener listener) {
        // Listeners are removed before cancel because cancel itself fires onAnimationEnd. Without
        // this, the previous listener would be told the old animation had finished.
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1200);
        animator.addUpdateListener(animation -> {
            fraction = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onAnimationEnd();
                }
            }
        });
        animator.start();
    }

    @Override
    public void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight()) / 2f;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // The circle fills 80% of half the smaller side, which leaves room for the stroke width.
        float radius = size * 0.8f;
        // The first half of the animation draws the circle, the second half the tick.
        canvas.drawArc(cx - radius, cy - radius, cx + radius, cy + radius, -90,
                360 * Math.min(1f, fraction * 2), false, paint);
        if (fraction > 0.5f) {
            // The tick is rebuilt and measured on every frame. Its points are proportions of
            // radius, so it scales with the view.
            Path tick = new Path();
            tick.moveTo(cx - radius * 0.45f, cy);
            tick.lineTo(cx - radius * 0.1f, cy + radius * 0.35f);
            tick.lineTo(cx + radius * 0.45f, cy - radius * 0.3f);
            PathMeasure measure = new PathMeasure(tick, false);
            drawn.reset();
            // At fraction 0.75 the segment is (0.75 - 0.5) * 2, half the tick's length; at
            // fraction 1 it is the whole tick.
            measure.getSegment(0, measure.getLength() * (fraction - 0.5f) * 2, drawn, true);
            canvas.drawPath(drawn, paint);
        }
    }
}
