/*
 * Debounced click listener created with a ButterKnife view binding; each click that gets through
 * the debounce calls onLayoutFeedbackClicked on the bound ToolBoxFragment.
 */
package unnamed;

import android.view.View;

import app.fragment.ToolBoxFragment;
import app.fragment.ToolBoxFragment_ViewBinding;

import butterknife.internal.DebouncingOnClickListener;

public class ToolBoxFeedbackListener extends DebouncingOnClickListener
{
  public final ToolBoxFragment_ViewBinding binding;
  public final ToolBoxFragment target;
  
  public ToolBoxFeedbackListener(ToolBoxFragment_ViewBinding viewBinding, ToolBoxFragment fragment)
  {
    binding = viewBinding;
    target = fragment;
  }
  
  @Override
  public void doClick(View view)
  {
    target.onLayoutFeedbackClicked();
  }
}
