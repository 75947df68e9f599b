/*
 * Holds the paints, rectangles, colours and animators that the child WaveDrawView and the wave
 * evaluators and listeners use for drawing. startRipple builds four nested rectangles below the
 * centre, with alpha fading outward in the current colour, then runs a 700 ms animator. startFlow
 * runs an endless one-second linear animator whose evaluator receives a quarter of maxWaveRadius
 * as its step.
 */
package com.norretor.wifibooster.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import unnamed.BaseWaveView;
import unnamed.WaveAnimatorListener;
import unnamed.WaveArgbEvaluator;
import unnamed.WaveColorEvaluator;
import unnamed.WaveDrawView;

public class WifiWaveView extends BaseWaveView {

	public ValueAnimator flowAnimator;
	public ValueAnimator rippleAnimator;
	public View waveView;

	public Paint strokePaint;
	/**
	 * Four translucent white fill paints, recoloured by startRipple.
	 */
	public Paint[] wavePaints = new Paint[4];

	public float waveOffset = 0;
	public float circleRadius;

	public float maxWaveRadius;

	public RectF[] waveRects = new RectF[4];

	public boolean visible = true;
	public int colorR = 32;
	public int colorG = 146;
	public int colorB = 242;
	public float strokeWidth;

	public WifiWaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		for (int i = 0; i < wavePaints.length; i++) {
			wavePaints[i] = new Paint();
			wavePaints[i].setAntiAlias(true);
			wavePaints[i].setStyle(Style.FILL);
			wavePaints[i].setColor(0x20ffffff);
		}
		
		// Radii and stroke width are set, scaled by the inherited density, only when attributes
		// are given; otherwise they stay 0.
		if (attrs != null ){
			circleRadius = 196 * density;
			maxWaveRadius = 160 * density;
			strokeWidth = 16 * density;
		}
		strokePaint = new Paint();
		strokePaint.setAntiAlias(true);
		strokePaint.setStyle(Style.STROKE);
		strokePaint.setStrokeWidth(strokeWidth);

		waveView = new WaveDrawView(this, getContext());
		addView(waveView);
	}

	public void setColorR(int colorR) {
		this.colorR = colorR;
	}

	public void setColorG(int colorG) {
		this.colorG = colorG;
	}

	public void setColorB(int colorB) {
		this.colorB = colorB;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Redraws the child after each measure pass.
		waveView.invalidate();
	}

	public final void startFlow() {
		final float step = maxWaveRadius / 4;
		flowAnimator = new ValueAnimator();
		flowAnimator.setObjectValues("");
		flowAnimator.setInterpolator(new LinearInterpolator());
		flowAnimator.setRepeatCount(ValueAnimator.INFINITE);
		flowAnimator.setDuration(1000);
		flowAnimator.setEvaluator(new WaveColorEvaluator(this, step));
		flowAnimator.start();
	}

	public void startRipple() {
		// A ripple does not start while either animator is running.
		if (null != rippleAnimator && rippleAnimator.isRunning())
			return;
		else if (null != flowAnimator && flowAnimator.isRunning())
			return;
		else
			waveOffset = 0;

		// With maxWaveRadius 320, step is 80, and the rings have alphas 255, 191, 127 and 63 and
		// half-sizes 0, 80, 160 and 240. Each ring is centred horizontally and half of
		// maxWaveRadius below the vertical centre.
		final int step = (int) (maxWaveRadius / 4);
		for (int i = 0; i < waveRects.length; i++) {
			wavePaints[i].setColor(Color.argb(
					(int) (255 * (maxWaveRadius - step * i) / maxWaveRadius),
					colorR, colorG, colorB));
			waveRects[i] = new RectF(viewWidth / 2.0f - step * i, viewHeight / 2.0f + maxWaveRadius
					/ 2 - step * i, viewWidth / 2.0f + step * i, viewHeight / 2.0f + maxWaveRadius / 2
					+ step * i);
		}

		rippleAnimator = new ValueAnimator();
		rippleAnimator.setDuration(700);
		rippleAnimator.setObjectValues("");
		rippleAnimator.setEvaluator(new WaveArgbEvaluator(this));
		rippleAnimator.addListener(new WaveAnimatorListener(this));
		rippleAnimator.start();
	}

	/**
	 * Keeps only the RGB parts; the alpha of the color is ignored.
	 */
	public void setWifiBoostColor(int color) {
		colorR = Color.red(color);
		colorG = Color.green(color);
		colorB = Color.blue(color);
	}

	public void setCircleRadius(int circleRadius) {
		this.circleRadius = circleRadius;
	}
}
