package unnamed;

import android.view.View;

import app.fragment.ToolBoxFragment;
import app.fragment.ToolBoxFragment_ViewBinding;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Click handler for the feedback control. The debouncing base class filters rapid repeat clicks
 * before doClick runs.
 */
public class ToolBoxFeedbackListener extends DebouncingOnClickListener
{
  public final ToolBoxFragment_ViewBinding binding;
  public final ToolBoxFragment target;
  
  public ToolBoxFeedbackListener(ToolBoxFragment_ViewBinding paramViewBinding, ToolBoxFragment paramToolBoxFragment)
  {
    binding = paramViewBinding;
    target = paramToolBoxFragment;
  }
  
  @Override
  public void doClick(View paramView)
  {
    target.onLayoutFeedbackClicked();
  }
}
