/*
 * Insets listener that hands each WindowInsetsCompat it receives to the wrapped CoordinatorLayout
 * and returns that call's result unchanged.
 */
package unnamed;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class WindowInsetsAdapter implements OnApplyWindowInsetsListener {
  public final CoordinatorLayout layout;

  public WindowInsetsAdapter(CoordinatorLayout layout) {
    this.layout = layout;
  }

  @Override
  public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
    return this.layout.b(insets);
  }
}
