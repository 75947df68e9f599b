package unnamed;

import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuBuilder;

/**
 * Listener for item interactions over the {@link MenuBuilder}.
 */
public interface MenuItemListener {

  /**
   * Called when an item in the given menu is clicked.
   */
  public void onMenuItemClick(MenuBuilder menu, MenuItem item);

  public void onMenuItemLongClick(MenuBuilder menu, MenuItem item);
}
