/*
 * Hands each click that Butter Knife's debouncing base lets through to doClick, which calls the
 * toolbox fragment's about handler.
 */
package unnamed;

import android.view.View;

import app.fragment.ToolBoxFragment;
import app.fragment.ToolBoxFragment_ViewBinding;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Click handler for the toolbox's about entry.
 */
public class AboutUsClickListener extends DebouncingOnClickListener {
  /**
   * Kept with the fragment, but doClick never reads it.
   */
  public final ToolBoxFragment_ViewBinding viewBinding;
  public final ToolBoxFragment fragment;

  public AboutUsClickListener(ToolBoxFragment_ViewBinding viewBinding, ToolBoxFragment fragment) {
    this.viewBinding = viewBinding;
    this.fragment = fragment;
  }

  @Override public void doClick(View view) {
    // Only the fragment decides what the about entry opens.
    this.fragment.onLayoutAboutUsClicked();
  }
}
