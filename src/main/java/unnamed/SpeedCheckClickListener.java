/*
 * Handles a click on the speed-check button by calling the fragment's onClickedSpeedCheck. Taps
 * that come in too fast after one another are dropped by ButterKnife's DebouncingOnClickListener
 * before doClick runs.
 */
package unnamed;

import android.view.View;

import app.fragment.SpeedCheckFragment;
import app.fragment.SpeedCheckFragment_ViewBinding;

import butterknife.internal.DebouncingOnClickListener;

public class SpeedCheckClickListener extends DebouncingOnClickListener {
    public final SpeedCheckFragment_ViewBinding binding;
    public final SpeedCheckFragment fragment;

    public SpeedCheckClickListener(SpeedCheckFragment_ViewBinding binding, SpeedCheckFragment fragment) {
        this.binding = binding;
        this.fragment = fragment;
    }

    @Override
    public void doClick(View view) {
        this.fragment.onClickedSpeedCheck();
    }
}
