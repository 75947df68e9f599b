/*
 * A Butter Knife debouncing click listener that forwards a retest tap to the result activity's
 * onViewClicked. The debouncing base class drops taps that come too soon after one another.
 */
package unnamed;

import android.view.View;

import app.activity.SpeedCheckResultActivity;
import app.activity.SpeedCheckResultActivity_ViewBinding;

import butterknife.internal.DebouncingOnClickListener;

/**
 * The result screen's retest button.
 */
public class RetestClickListener extends DebouncingOnClickListener {
    public final SpeedCheckResultActivity_ViewBinding binding;
    public final SpeedCheckResultActivity activity;

    public RetestClickListener(SpeedCheckResultActivity_ViewBinding binding, SpeedCheckResultActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        this.activity.onViewClicked();
    }
}
