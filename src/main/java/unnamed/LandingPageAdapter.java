/*
 * Feeds a RecyclerView one row per entry of an untyped list whose entries are PermissionItems or
 * PermissionGroups. Each row inflates the item layout, and binding picks the permission whose
 * icon, title and description fill that row, a group contributing only its first permission.
 * Callers replace the list through setItems or, after changing it in place, call refresh, and both
 * redraw every row.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norretor.runtimepermission.R;

import java.util.List;

/**
 * Lists permissions with icon, title and description; a group shows as its first permission.
 */
public class LandingPageAdapter extends RecyclerView.Adapter<LandingPageAdapter.ItemHolder> {
    public final Activity activity;
    /**
     * Must hold only PermissionItem or PermissionGroup entries, because binding casts each one to
     * one of these.
     */
    public List items;

    public LandingPageAdapter(Activity activity, List items) {
        this.activity = activity;
        this.items = items;
    }

    public void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter may be built before the items are known.
        return items == null ? 0 : items.size();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(activity).inflate(R.layout.rtp_item_permission, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        Object item = items.get(position);
        // A group must hold at least one permission for get(0) to succeed.
        PermissionItem permission = item instanceof PermissionGroup
                ? ((PermissionGroup) item).getPermissions().get(0) : (PermissionItem) item;
        holder.icon.setImageResource(permission.getIconRes());
        holder.title.setText(permission.getTitle());
        holder.description.setText(permission.getDescription());
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView title;
        public final TextView description;

        public ItemHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.iv_icon);
            title = view.findViewById(R.id.tv_title);
            description = view.findViewById(R.id.tv_des);
        }
    }
}
