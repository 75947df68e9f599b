/*
 * Contract for a popup that shows, dismisses, reports whether it is showing and exposes its
 * ListView.
 */
package unnamed;

import android.widget.ListView;

public interface ListPopup {

  public void dismiss();

  public boolean isShowing();

  public void show();

  public ListView getListView();
}
