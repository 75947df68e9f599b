/*
 * Once laid out, this view adds a centred background view and a ScanBar overlay, both sized from
 * its own aspect ratio, and then draws a horizontal bar bitmap over them. The bar bitmap follows
 * the ScanBar's animated vertical offset. startScan posts MSG_START to the handler, which posts
 * MSG_SCAN, which starts a 3-second sweep on the ScanBar from just below its bottom to just above
 * its top. As the sweep rises, or as setRate raises the fill rate, more of the ScanBar's icon is
 * revealed from the bottom up. The ScanBar exists only after onGlobalLayout, which init registers,
 * so the one-argument constructor never creates it.
 */
package com.norretor.wifibooster.views;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.norretor.wifibooster.R;

import unnamed.BitmapUtils;
import unnamed.DensityUtils;
import unnamed.ScanAnimatorListener;
import unnamed.ScanBarAnimatorListener;

public class FastScanView extends FrameLayout implements ViewTreeObserver.OnGlobalLayoutListener {

  public boolean autoScan = true;

  public Drawable background;
  public Drawable scanIcon;
  public Drawable barIcon;

  /**
   * When true, the next MSG_NEXT message only resets it to false.
   */
  public boolean skipNext;

  public ScanBar bar;

  /**
   * The no-argument Handler constructor binds to the looper of the thread that constructs the
   * view.
   */
  public Handler handler = new ScanHandler();
  public Bitmap barBitmap = null;

  public Rect srcRect = new Rect();
  public Rect dstRect = new Rect();
  public Rect hitRect = new Rect();

  public Paint paint = new Paint();

  public FastScanView(Context context) {
    super(context);
  }

  public FastScanView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  public FastScanView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public FastScanView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init(context, attrs);
  }

  /**
   * Copied into bar.scanListener each time MSG_SCAN is handled.
   */
  public Animator.AnimatorListener scanListener = new ScanAnimatorListener(this);

  /**
   * Draws the bar bitmap after the children, so it sits on top, and invalidate() redraws it every
   * frame. Until onGlobalLayout creates bar, the null access throws and is caught, so nothing
   * extra is drawn.
   */
  @Override public void dispatchDraw(Canvas canvas) {
    super.dispatchDraw(canvas);
    try {
      bar.getHitRect(hitRect);

      // The bar spans the middle 80% of the width, e.g. width 500 gives left 50 and right 450.
      final int left = (int) (getWidth() * 0.1f);
      final int top = hitRect.top + bar.currentOffset();
      final int right = (int) (getWidth() * 0.9f);
      final int bottom = top + barBitmap.getHeight();

      srcRect.set(0, 0, barBitmap.getWidth(), barBitmap.getHeight());
      dstRect.set(left, top, right, bottom);
      canvas.drawBitmap(barBitmap, srcRect, dstRect, paint); // bar

      invalidate();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Drops any queued MSG_START or MSG_SCAN so no scan starts after detach.
    if (handler != null) handler.removeCallbacksAndMessages(null);
  }

  @Override public void onGlobalLayout() {
    // Removing the listener first means the children are added only once, even if layout runs
    // again.
    getViewTreeObserver().removeOnGlobalLayoutListener(this);

    final int width = getWidth(), height = getHeight();
    final Context context = getContext();

    final int baseWidth, baseHeight;
    final float scale = width * 1.0f / height;
    // Narrow views size from their width and others from their height. For 400x600 the ratio is
    // 0.667, giving a base of 360x432 and children of 169x203. For 600x500 the ratio is 1.2,
    // giving a base of 400x500 and children of 188x235.
    if (scale < 0.8541666666666666666666666666667f) {
      baseWidth = (int) (width * 0.9f);
      baseHeight = (int) (baseWidth * 1.2f);
    } else {
      baseWidth = (int) (height * 0.8f);
      baseHeight = height;
    }

    final View view = new View(context);
    LayoutParams params = new LayoutParams((int) (baseWidth * 0.47f), (int) (baseHeight * 0.47f));
    params.gravity = Gravity.CENTER;
    view.setLayoutParams(params);
    view.setBackground(background);

    bar = new ScanBar(context, (int) (baseWidth * 0.47f), (int) (baseHeight * 0.47f));
    LayoutParams barParams = new LayoutParams((int) (baseWidth * 0.47f), (int) (baseHeight * 0.47f));
    barParams.gravity = Gravity.CENTER;
    bar.setLayoutParams(barParams);

    // The background view is added first so FrameLayout draws the ScanBar above it.
    addView(view);
    addView(bar);
  }

  /**
   * rate is the fraction of the ScanBar revealed from the bottom, e.g. 0.25 on height 200 shows
   * rows 150 to 200. Calls made before layout do nothing.
   */
  public void setRate(float rate) {
    if (bar != null) {
      bar.rate = rate;
      bar.invalidate();
    }
  }

  public void startScan() {
    autoScan = false;
    if (handler != null) {
      // Removing a pending MSG_START first collapses repeated calls into one queued start.
      handler.removeMessages(MSG_START);
      handler.sendEmptyMessage(MSG_START);
    }
  }

  public final void init(Context context, AttributeSet attrs) {
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FastScanView);

    background = a.getDrawable(R.styleable.FastScanView_fsv_background);
    scanIcon = a.getDrawable(R.styleable.FastScanView_fsv_icon_scan);
    barIcon = a.getDrawable(R.styleable.FastScanView_fsv_icon_bar);

    a.recycle();

    // Each attribute left unset in XML falls back to a bundled drawable.
    if (background == null) background =
        ContextCompat.getDrawable(getContext(), R.drawable.wifibooster_fast_background);
    if (scanIcon == null) scanIcon =
        ContextCompat.getDrawable(getContext(), R.drawable.wifibooster_fast_inner);
    if (barIcon == null) barIcon =
        ContextCompat.getDrawable(getContext(), R.drawable.wifibooster_fast_bar_scan);

    // The bar icon is converted to a bitmap once, here, and reused by every dispatchDraw.
    barBitmap = BitmapUtils.drawableToBitmap(barIcon);

    getViewTreeObserver().addOnGlobalLayoutListener(this);
  }

  /**
   * Clips and draws using the width and height passed at construction, not its measured size.
   */
  public class ScanBar extends View {

    public ValueAnimator animator;
    public final int width;
    public final int height;

    public float rate = 0.f;
    public Rect clipRect = new Rect();
    public Rect srcRect = new Rect();
    public Rect dstRect = new Rect();
    public Paint paint = new Paint();
    public Bitmap bitmap = null;
    public Animator.AnimatorListener barListener = new ScanBarAnimatorListener(this);
    public Animator.AnimatorListener scanListener;

    public ScanBar(Context context, int width, int height) {
      super(context);
      this.width = width;
      this.height = height;
    }

    public final boolean isAnimating() {
      return animator != null && animator.isRunning();
    }

    @Override public final void onDetachedFromWindow() {
      super.onDetachedFromWindow();

      // onDraw rebuilds the bitmap from scanIcon if the view is drawn again after this.
      if (bitmap != null && !bitmap.isRecycled()) {
        bitmap.recycle();
      }
      if (animator != null) animator.cancel();
    }

    @Override public final void onDraw(Canvas canvas) {
      super.onDraw(canvas);

      clipRect.set(0, (int) (height * (1 - rate)), width, height);

      if (bitmap == null || bitmap.isRecycled()) bitmap = BitmapUtils.drawableToBitmap(scanIcon);
      int offset = currentOffset();
      // The animated value runs past both edges by the overshoot. With height 200 and overshoot
      // 18, 218 clamps to 200 and -18 clamps to 0.
      if (offset < 0) offset = 0;
      if (offset > height) offset = height;

      canvas.save();
      try {
        clipRect.set(0, Math.min(offset, (int) (height * (1 - rate))), width, height);
        canvas.clipRect(clipRect);
      } catch (UnsupportedOperationException e) {
        // Switches to a software layer so later frames can clip; the current frame draws without
        // the clip.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
      }
      if (bitmap != null) {
        srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        dstRect.set(0, 0, width, height);
        canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
      }
      canvas.restore();
      // Keeps frames coming while the sweep runs.
      if (isAnimating()) invalidate();
    }

    public final int currentOffset() {
      // Before any scan, this returns the full height, placing the sweep line at the bottom edge.
      return animator != null ? (Integer) animator.getAnimatedValue() : height;
    }
  }

  private static final int MSG_START = 1;
  private static final int MSG_SCAN = 2;
  private static final int MSG_NEXT = 4;

  final class ScanHandler extends Handler {

    public ScanHandler() {}

    @Override public void handleMessage(Message message) {
      switch (message.what) {
        // MSG_START only forwards to MSG_SCAN, first dropping any pending MSG_SCAN.
        case MSG_START:
          if (handler != null) {
            handler.removeMessages(MSG_SCAN);
            handler.sendEmptyMessage(MSG_SCAN);
          }
          break;
        case MSG_SCAN:
          if (bar != null) {
            bar.scanListener = scanListener;
          } else return;
          // A scan requested while one is running is ignored, not restarted.
          if (!bar.isAnimating()) {
            final int overshoot = DensityUtils.dpToPx(bar.getContext(), 6.0f);
            // Counts from the overshoot below the bottom to the overshoot above the top, so the
            // bar enters and leaves past the edges.
            bar.animator = ValueAnimator.ofInt(bar.height + overshoot, -overshoot);
            bar.animator.setDuration(3000);
            bar.animator.setInterpolator(new AccelerateDecelerateInterpolator());
            bar.animator.addListener(bar.barListener);
            bar.animator.start();
          }
          break;

        case MSG_NEXT:
          if (skipNext) {
            skipNext = false;
            return;
          }
          break;
      }
    }
  }
}
