/*
 * Draws a gauge: a 270° arc open at the bottom, a triangular needle with a hub, ten tick labels
 * and the current value as text. Angles are canvas angles, clockwise from 3 o'clock, so with
 * maxDegree 270 the arc runs from 135° to 405°. setProgrsee maps a value onto the arc, linearly up
 * to the first tick and then one ninth per doubling, while setDegree places the needle directly;
 * both request a redraw. arcOffset, pointerOffset, circleInset and tipOffset start at values that
 * leave the outer arc, labels, needle and hub hidden or at zero size, and static accessors expose
 * them to code that holds the view.
 */
package com.norretor.wifibooster.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import unnamed.DashboardAnimationThread;
import unnamed.SizeFormatter;

public class DashboardView extends View {

    public int textColor;
    public int clockwiseColor;
    public int innerProgressColor;
    public int outerProgressColor;

    public int centerX;
    public int centerY;

    public float currentDegree;
    public int maxDegree = 270;

    public Paint paint;

    public Context context;

    public float circleInset;

    public float pointerOffset;

    public float tipOffset;

    public long currentValue;

    /**
     * 50 × 1024 × 1024 = 52,428,800. Tick i (1 to 9) shows maxValue >> (9 − i), so tick 1 is
     * 204,800 and each later tick doubles, up to 52,428,800 at tick 9.
     */
    public long maxValue = 50 * (long)1024 * 1024;

    public int sliceCount = 9;

    public float width;
    public float height;
    public RectF arcBounds;

    public float arcOffset;

    public float density;

    public boolean visible;

    public DashboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        // 270 − 135 = 135, the start of the arc, so the needle rests at zero. An arcOffset equal
        // to maxDegree hides the outer arc and every label, as traced in onDraw.
        currentDegree = 270 - maxDegree / 2;
        arcOffset = maxDegree;
        visible = true;

        textColor = Color.parseColor("#868686");
        clockwiseColor = Color.parseColor("#0181FC");
        innerProgressColor = Color.parseColor("#0181FC");
        outerProgressColor = Color.parseColor("#ABD5FD");
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics display = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(display);
        density = display.density;

        // The height is fixed at 230 dp rather than taken from measurement, and centerY is derived
        // from it.
        height = density * 230;
        this.context = context;

        // These equal the full needle length (50 dp) and hub radius (7 dp), so the needle and hub
        // draw at zero size until the offsets are lowered; tipOffset leaves a 1 dp half-width
        // base.
        pointerOffset = 50 * density;
        circleInset = 7 * density;
        tipOffset = 3 * density;
    }

    public static float getCircleInset(DashboardView view) {
        return view.circleInset;
    }

    public static float getPointerOffset(DashboardView view) {
        return view.pointerOffset;
    }

    public static float getTipOffset(DashboardView view) {
        return view.tipOffset;
    }

    public static float getArcOffset(DashboardView view) {
        return view.arcOffset;
    }

    public static float setCircleInset(DashboardView view, float circleInset) {
        view.circleInset = circleInset;
        return circleInset;
    }

    public static float setPointerOffset(DashboardView view, float pointerOffset) {
        view.pointerOffset = pointerOffset;
        return pointerOffset;
    }

    public static float setTipOffset(DashboardView view, float tipOffset) {
        view.tipOffset = tipOffset;
        return tipOffset;
    }

    public static float setArcOffset(DashboardView view, float arcOffset) {
        view.arcOffset = arcOffset;
        return arcOffset;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        centerX = (int) (width / 2);
        centerY = (int) (height / 2);
        // A 192 dp square centered on (width / 2, 115 dp), which gives a 96 dp radius around the
        // center point; the labels sit inside it at 80 dp.
        arcBounds = new RectF(width / 2 - 96 * density, 19 * density,
                width / 2 + 96 * density, 211 * density);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (!visible) {
            return;
        }
        paint.setColor(textColor);
        paint.setStyle(Paint.Style.FILL);
        // Integer division: 270 / 9 = 30 degrees between ticks, and sliceWidth holds the same 30
        // as a float.
        int sliceDegree = maxDegree / sliceCount;
        float sliceWidth = maxDegree / sliceCount;
        paint.setTextSize(16 * density);
        if (currentValue > 0) {
            String text = SizeFormatter.formatFull(currentValue);
            canvas.drawText(text, centerX, 200 * density, paint);
        }
        paint.setColor(clockwiseColor);

        Path path = new Path();
        // Needle triangle: two base points 90° either side of currentDegree at radius 4 dp −
        // tipOffset, and the apex along currentDegree at radius 50 dp − pointerOffset.
        float[] tempPos = getPointOnArc((int) (4 * density - tipOffset), currentDegree + 90);
        path.moveTo(tempPos[0], tempPos[1]);
        tempPos = getPointOnArc((int) (50 * density - pointerOffset), currentDegree);
        path.lineTo(tempPos[0], tempPos[1]);
        tempPos = getPointOnArc((int) (4 * density - tipOffset), currentDegree - 90);
        path.lineTo(tempPos[0], tempPos[1]);
        path.close();
        canvas.drawPath(path, paint);

        canvas.drawCircle(centerX, centerY, 7 * density - circleInset, paint);
        paint.setStrokeWidth(2 * density);
        paint.setStyle(Paint.Style.FILL);

        paint.setTextSize(8 * density);
        paint.setColor(innerProgressColor);

        for (int i = 0; i <= sliceCount; i++) {
            // Label i appears once arcOffset is below (9 − i) × 30, so labels show from the low
            // end. For example, arcOffset 100 shows ticks 0 to 5, because tick 5 needs less than
            // 120 and tick 6 less than 90; tick 9 needs a negative arcOffset. Each label sits at
            // angle i × 30 + 135, so tick 5 is at 285°.
            if (arcOffset < (sliceCount - i) * sliceWidth) {
                float[] pos = getPointOnArc((int) (80 * density), i * sliceDegree
                        + 270 - maxDegree / 2);
                long value = i == 0 ? 0 : maxValue >> (sliceCount - i);
                canvas.drawText(SizeFormatter.formatShort(value), pos[0], pos[1], paint);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6 * density);

        // Filled part: starts at the arc start with a sweep of currentDegree − 135, so it is zero
        // at rest and 270 with the needle at 405°.
        canvas.drawArc(arcBounds, 270 - maxDegree / 2, maxDegree / 2 +
                (currentDegree - 270), false, paint);

        paint.setColor(outerProgressColor);
        // Unfilled part: runs from the needle with a sweep of 405 − currentDegree − arcOffset.
        // With arcOffset 270 and the needle at rest it is zero, and lowering arcOffset extends it
        // toward the end of the arc.
        canvas.drawArc(arcBounds, currentDegree, maxDegree / 2 - currentDegree + 270 -
                arcOffset, false, paint);
    }

    /**
     * Every branch works out to (centerX + r·cos θ, centerY + r·sin θ) through reference angles,
     * so any angle lands on the standard canvas point, including values above 360 from
     * currentDegree + 90. For example, 270 gives the point straight above the center.
     */
    public float[] getPointOnArc(int radius, float currentAngle) {

        float[] result = new float[2];

        double radians = Math.toRadians(currentAngle);

        if (currentAngle < 90) {
            result[0] = (float) (centerX + Math.cos(radians) * radius);
            result[1] = (float) (Math.sin(radians) * radius + centerY);
        } else if (currentAngle == 90) {
            result[0] = centerX;
            result[1] = centerY + radius;
        } else if (currentAngle > 90 && currentAngle < 180) {

            double angle = (180 - currentAngle) * Math.PI / 180; // reference angle in radians
            result[0] = (float) (centerX - Math.cos(angle) * radius);
            result[1] = (float) (Math.sin(angle) * radius + centerY);

        } else if (currentAngle == 180) {
            result[0] = centerX - radius;
            result[1] = centerY;
        } else if (currentAngle > 180 && currentAngle < 270) {

            double angle = (currentAngle - 180) * Math.PI / 180; // reference angle in radians
            result[0] = (float) (centerX - Math.cos(angle) * radius);
            result[1] = (float) (centerY - Math.sin(angle) * radius);

        } else if (currentAngle == 270) {
            result[0] = centerX;
            result[1] = centerY - radius;
        } else {
            double angle = (360 - currentAngle) * Math.PI / 180; // reference angle in radians
            result[0] = (float) (centerX + Math.cos(angle) * radius);
            result[1] = (float) (centerY - Math.sin(angle) * radius);
        }

        return result;
    }

    public void setDegree(float degree) {
        // degree counts from the arc start: setDegree(0) puts the needle at 135° and
        // setDegree(270) at 405°.
        currentDegree = degree + 270 - maxDegree / 2;
        postInvalidate();
    }

    public void setClockwiseColor(int clockwiseColor) {
        this.clockwiseColor = clockwiseColor;
    }

    public void setInnerProgressColor(int innerProgressColor) {
        this.innerProgressColor = innerProgressColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setOuterProgressColor(int outerProgressColor) {
        this.outerProgressColor = outerProgressColor;
    }

    public void startAnimation() {
        DashboardAnimationThread thread = new DashboardAnimationThread(this);
        thread.start();
    }

    public void setProgrsee(float progressValue) {
        // The displayed text uses this truncated value, and onDraw draws no text for zero or
        // below.
        currentValue = (long) progressValue;

        float sweepFraction;
        // Up to the threshold (tick 1, maxValue >> 8) the fraction is linear and reaches 1/9
        // there. Above it, with the default maxValue, the fraction is log(v / (maxValue >> 9)) /
        // log(2^9), one ninth per doubling. For example, v = maxValue >> 4 gives 5/9, so
        // currentDegree = 270 + 150 − 135 = 285, exactly tick 5. Values above maxValue give a
        // fraction over 1.
        float threshold = (float) (maxValue >> (sliceCount - 1));
        if (progressValue > (threshold)) {

            double progress = Math.log(progressValue) -
                    Math.log(maxValue >> sliceCount);
            double unit = Math.log(maxValue) -
                    Math.log(maxValue >> sliceCount);
            sweepFraction = (float) (progress / unit);

        } else {
            sweepFraction = (progressValue + 0f) / threshold / sliceCount;
        }

        currentDegree = 270 + sweepFraction * maxDegree - maxDegree / 2;
        postInvalidate();
    }

    public void setMaxSize(long size) {
        maxValue = size;
        // If invalidate throws, postInvalidate queues the redraw instead.
        try {
            invalidate();
        } catch (Exception e) {
            postInvalidate();
        }
    }

    public void setMaxDegree(int maxDegree) {
        this.maxDegree = maxDegree;
        // Changing the span resets the needle to the new arc start; for example, 180 puts it at
        // 270 − 90 = 180°.
        currentDegree = 270 - this.maxDegree / 2;
        try {
            invalidate();
        } catch (Exception e) {
            postInvalidate();
        }
    }

    public void setSliceCount(int sliceCount) {
        // The tick values in onDraw and the mapping in setProgrsee both depend on sliceCount.
        this.sliceCount = sliceCount;
        postInvalidate();
    }

    public void setVisible(boolean visible) {
        // No redraw is requested here; onDraw reads the flag the next time it runs.
        this.visible = visible;
    }
}
