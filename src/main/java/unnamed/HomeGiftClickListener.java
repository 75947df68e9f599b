/*
 * Hands each click that Butter Knife's debouncing base lets through to doClick, which calls the
 * speed check fragment's click handler.
 */
package unnamed;

import android.view.View;

import app.fragment.SpeedCheckFragment;
import app.fragment.SpeedCheckFragment_ViewBinding;

import butterknife.internal.DebouncingOnClickListener;

/**
 * The speed check tab's gift icon.
 */
public class HomeGiftClickListener extends DebouncingOnClickListener {
    /**
     * Kept with the fragment, but doClick never reads it.
     */
    public final SpeedCheckFragment_ViewBinding binding;
    public final SpeedCheckFragment fragment;

    public HomeGiftClickListener(SpeedCheckFragment_ViewBinding binding, SpeedCheckFragment fragment) {
        this.binding = binding;
        this.fragment = fragment;
    }

    @Override
    public void doClick(View view) {
        // Only the fragment decides what the gift icon does.
        this.fragment.onViewClicked();
    }
}
