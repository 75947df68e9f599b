/*
 * Passes one drawable to the action bar when the search item expands and another when it
 * collapses. On collapse, if the adapter exists and the search query is empty, it refilters the
 * adapter with an empty string over the activity's full item list.
 */
package unnamed;

import android.text.TextUtils;
import android.view.MenuItem;

import com.norretor.commons.R;
import com.norretor.commons.ignore.IgnoreListActivity;

public class SearchMenuListener implements MenuItemCompat.OnActionExpandListener {

    public final IgnoreListActivity activity;

    public SearchMenuListener(IgnoreListActivity activity) {
        this.activity = activity;
    }


    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        activity.getSupportActionBar().b(R.drawable.pic_diaphaneity_actionbar);
        // With no adapter there is nothing to reset, and a non-empty query leaves the current
        // filter in place.
        if (IgnoreListActivity.getAdapter(activity) != null) {
            if (TextUtils.isEmpty(IgnoreListActivity.getSearchView(activity).getQuery())) {
                IgnoreListActivity.getAdapter(activity).filter("", IgnoreListActivity.getItems(activity));
            }
        }
        return true; // Return true to collapse action view
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        activity.getSupportActionBar().b(R.drawable.pic_diaphaneity_rectangle);
        return true;
    }

}
