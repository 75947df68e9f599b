/*
 * Debounced click handler that calls the held fragment's onLayoutRateClicked and keeps the view
 * binding it was created with.
 */
package unnamed;

import android.view.View;

import app.fragment.ToolBoxFragment;
import app.fragment.ToolBoxFragment_ViewBinding;

import butterknife.internal.DebouncingOnClickListener;

public class RateClickListener extends DebouncingOnClickListener {
  public final ToolBoxFragment_ViewBinding viewBinding;
  public final ToolBoxFragment fragment;

  public RateClickListener(ToolBoxFragment_ViewBinding viewBinding, ToolBoxFragment fragment) {
    this.viewBinding = viewBinding;
    this.fragment = fragment;
  }

  /**
   * DebouncingOnClickListener calls this, so rapid repeat taps are collapsed before they reach the
   * fragment.
   */
  @Override public void doClick(View view) {
      this.fragment.onLayoutRateClicked();
  }
}
