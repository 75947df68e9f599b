/*
 * Restores a view's recorded bounds rectangle and its left, top, right and bottom positions when
 * an animator finishes normally. A cancelled animation leaves the view as it is.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Rect;
import android.view.View;

public class BoundsRestoreListener extends AnimatorListenerAdapter {
    public final BoundsHost owner;
    public final View view;
    public final Rect bounds;
    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    /**
     * Set once on cancel and never cleared, so a listener that is reused after a cancel will not
     * restore anything again.
     */
    public boolean cancelled;

    public BoundsRestoreListener(BoundsHost owner, View view, Rect bounds, int left, int top, int right, int bottom) {
        this.owner = owner;
        this.view = view;
        this.bounds = bounds;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        cancelled = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (cancelled) return;

        // The bounds rectangle is applied first, then the four edge positions.
        ViewBoundsHelper.setBounds(view, bounds);
        ViewLayoutHelper.setLeftTopRightBottom(view, left, top, right, bottom);
    }
}
