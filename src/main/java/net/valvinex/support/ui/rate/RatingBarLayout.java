/*
 * Builds five clickable cells, each a FrameLayout that stacks a CircleAnimation under a star
 * ImageView. numberOfStar is the single piece of state: a tap sets it, and updateImages draws the
 * stars before it as selected and the rest as normal. The drawable and size setters reapply images
 * or layout params, so a change shows at once. unableClickListener and stopAnimation turn off taps
 * and end the circles.
 */
package net.valvinex.support.ui.rate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

/**
 * A row of five stars. Tapping a star selects it and every star before it, plays a CircleAnimation
 * around it and tells the OnClickStarListener how many stars are chosen.
 */
public class RatingBarLayout extends LinearLayout {

    public interface OnClickStarListener {
        void onClickStar(int numOfStars);
    }

    private static final int STARS = 5;

    private final ImageView[] stars = new ImageView[STARS];
    /**
     * circles[i] belongs to the cell of stars[i]. The indexes must stay aligned because a tap on
     * star n starts circles[n - 1].
     */
    private final CircleAnimation[] circles = new CircleAnimation[STARS];
    private Drawable imgStarNormal;
    private Drawable imgStarSelected;
    private float starSize;
    private float starSizeBig;
    /**
     * This is 0 until a star is tapped, meaning no star is selected, and 1 to 5 afterwards.
     */
    private int numberOfStar;
    private OnClickStarListener onClickStarListener;

    public RatingBarLayout(Context context) {
        this(context, null);
    }

    public RatingBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        float density = context.getResources().getDisplayMetrics().density;
        // Default sizes of 32 dp and 48 dp, converted to pixels.
        starSize = 32 * density;
        starSizeBig = 48 * density;
        imgStarNormal = ContextCompat.getDrawable(context, R.drawable.asr_star_normal);
        imgStarSelected = ContextCompat.getDrawable(context, R.drawable.asr_star_selected);
        for (int i = 0; i < STARS; i++) {
            // The count is captured per cell, so the third cell reports 3.
            final int count = i + 1;
            FrameLayout cell = new FrameLayout(context);
            circles[i] = new CircleAnimation(context);
            // The circle is added first so the star is drawn above it.
            cell.addView(circles[i], new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            stars[i] = new ImageView(context);
            stars[i].setScaleType(ImageView.ScaleType.FIT_CENTER);
            cell.addView(stars[i]);
            cell.setOnClickListener(v -> selectStar(count));
            addView(cell);
        }
        // Sizes are applied only after every cell exists, because updateSizes reaches the cells by
        // child index.
        updateSizes();
        updateImages();
    }

    private void selectStar(int count) {
        // Tapping star 3 sets numberOfStar to 3, shows stars 0 to 2 as selected and starts
        // circles[2]. Tapping the same star again repeats all of this.
        numberOfStar = count;
        updateImages();
        circles[count - 1].start();
        if (onClickStarListener != null) {
            onClickStarListener.onClickStar(count);
        }
    }

    private void updateImages() {
        for (int i = 0; i < STARS; i++) {
            // With numberOfStar at 0, every star is drawn as normal.
            stars[i].setImageDrawable(i < numberOfStar ? imgStarSelected : imgStarNormal);
        }
    }

    /** Each cell is starSizeBig wide, leaving room for the circle around the starSize star. */
    private void updateSizes() {
        for (int i = 0; i < STARS; i++) {
            // getChildAt(i) is the i-th cell only while no other child views are added to this
            // layout.
            getChildAt(i).setLayoutParams(new LayoutParams((int) starSizeBig, (int) starSizeBig));
            stars[i].setLayoutParams(new FrameLayout.LayoutParams((int) starSize, (int) starSize,
                    Gravity.CENTER));
        }
    }

    public int getNumberOfStar() {
        return numberOfStar;
    }

    public void setOnClickStarListener(OnClickStarListener listener) {
        this.onClickStarListener = listener;
    }

    /** Stops reacting to star taps. */
    public void unableClickListener() {
        for (int i = 0; i < STARS; i++) {
            // Clearing the listener does not make the cell unclickable, so setClickable(false)
            // also turns off press handling.
            getChildAt(i).setOnClickListener(null);
            getChildAt(i).setClickable(false);
        }
    }

    public void stopAnimation() {
        for (CircleAnimation circle : circles) {
            circle.end();
        }
    }

    public void setImgStarNormal(Drawable drawable) {
        imgStarNormal = drawable;
        updateImages();
    }

    public void setImgStarNormal(int drawableRes) {
        setImgStarNormal(ContextCompat.getDrawable(getContext(), drawableRes));
    }

    public void setImgStarSelected(Drawable drawable) {
        imgStarSelected = drawable;
        updateImages();
    }

    public void setImgStarSelected(int drawableRes) {
        setImgStarSelected(ContextCompat.getDrawable(getContext(), drawableRes));
    }

    /**
     * Sizes are taken in pixels, unlike the dp-based defaults, and apply to every cell at once.
     */
    public void setStarSize(float starSize) {
        this.starSize = starSize;
        updateSizes();
    }

    public void setStarSizeBig(float starSizeBig) {
        this.starSizeBig = starSizeBig;
        updateSizes();
    }
}
