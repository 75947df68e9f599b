/*
 * Click handler that toggles one running app's key in the adapter's ignore list. It shows a short
 * toast for removal or addition, then notifies the adapter so the list is redrawn.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.norretor.commons.R;

public class IgnoreToggleListener implements View.OnClickListener
	{
		public final AppListAdapter adapter;
		public final RunningAppItem item;

		public IgnoreToggleListener(AppListAdapter appListAdapter, RunningAppItem itemRunningApp) {
			adapter = appListAdapter;
			item = itemRunningApp;
		}

		@Override
		public void onClick(View v) {

			// Whether the key is already present decides the direction of the toggle;
			// getIgnoreList is called afresh for each step instead of being held in a local.
			if(AppListAdapter.getIgnoreList(adapter).contains(item.getKey()))
			{
				AppListAdapter.getIgnoreList(adapter).remove(item.getKey());
				Toast.makeText(adapter.getContext(), R.string.ignore_list_toast_remove, Toast.LENGTH_SHORT).show();

			}else{
				AppListAdapter.getIgnoreList(adapter).add(item.getKey());
				Toast.makeText(adapter.getContext(), R.string.ignore_list_toast_add, Toast.LENGTH_SHORT).show();
			}

			// Runs after either branch, so rows drawn from the ignore list reflect the change.
			adapter.notifyDataSetChanged();
		}
	}
