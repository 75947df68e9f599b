/*
 * Builds and shows a landing-page dialog listing what a PermissionRequest still lacks. show
 * inflates a fresh view through buildView, which reads the request's settings, picks the layout
 * and title, fills the list and wires the enable button. The AlertDialog is created on the first
 * show and reused after that. The settings field is set only by buildView, so bindRecycler and the
 * dialog setup in show rely on buildView having run first.
 */
package unnamed;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norretor.runtimepermission.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class PermissionDialog {

    public AlertDialog dialog;
    public LandingPageSettings settings;
    public List<PermissionGroup> items;
    public Activity activity;
    public AlertDialog.Builder builder;
    public PermissionRequest permissionSource;

    public PermissionDialog(Activity activity, PermissionRequest source) {
        this.activity = activity;
        builder = new AlertDialog.Builder(activity);
        permissionSource = source;
    }

    // Accessors used by the dialog's listeners.
    public static PermissionRequest getPermissionSource(PermissionDialog dialog) {
        return dialog.permissionSource;
    }

    public static Activity getActivity(PermissionDialog dialog) {
        return dialog.activity;
    }

    /**
     * Returns null until bindRecycler has handled a request that is not NORMAL, since only that
     * branch sets items.
     */
    public static List getItems(PermissionDialog dialog) {
        return dialog.items;
    }

    public final View buildView() {
        settings = permissionSource.getSettings();
        int landingPageResId = settings.getLayoutId();
        LayoutInflater inflater = LayoutInflater.from(activity);
        // When the settings return 0, the bundled default layout is inflated instead.
        if (landingPageResId == 0) {
            landingPageResId = R.layout.rtp_dialog_landing_page;
        }
        View layout = inflater.inflate(landingPageResId, null, false);
        TextView tvTitle = (TextView) layout.findViewById(R.id.tv_title);
        // The title view is optional; a layout without tv_title keeps whatever text it already
        // has.
        if (tvTitle != null) {
            // Outside-app requests get the function title.
            boolean isUsageRequest = permissionSource.getType() == RequestType.OUTAPP;
            int titleResId = isUsageRequest ? R.string.rtp_ldp_title_function : R.string.rtp_ldp_title_permission;
            tvTitle.setText(titleResId);
        }
        bindRecycler(layout);
        bindEnableButton(layout);
        return layout;
    }

    public final void bindRecycler(View layout) {
        RecyclerView rvBody = (RecyclerView) layout.findViewById(R.id.rv_body);
        if (rvBody == null) {
            return;
        }
        rvBody.setHasFixedSize(true);
        rvBody.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));

        // NORMAL requests list individual ungranted permissions; any other type lists the
        // request's groups that are not yet granted.
        if (permissionSource.getType() == RequestType.NORMAL) {
            List data = PermissionUtils.getUngranted(activity, permissionSource.getPermissions());
            // Deduplicating through a HashSet drops repeats but does not keep the original order.
            if (settings.isDistinct()) {
                HashSet set = new HashSet<>(data);
                data = new ArrayList<>(set);
            }
            rvBody.setAdapter(new LandingPageAdapter(activity, data));
        } else {
            items = PermissionUtils.getNotGrantedGroups(activity, permissionSource.getGroups());
            // With no ungranted groups no adapter is set, so the list stays empty.
            if (items == null || items.isEmpty()) {
                return;
            }
            rvBody.setAdapter(new LandingPageAdapter(activity, items));
        }
    }

    public void show() {
        builder.setView(buildView());

        // The dialog is built only once; its cancel behaviour comes from the settings that
        // buildView read during that first show.
        if (dialog == null) {
            dialog = builder.create();
            // Requested before the dialog is first shown, because window features must be set
            // before content is added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(settings.isCanceledOnTouchOutside());
            dialog.setCancelable(settings.isCancelable());
            dialog.setOnCancelListener(new LandingCancelListener(this));
        }
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public final void bindEnableButton(View layout) {
        View view = layout.findViewById(R.id.ldp_view_enable);
        // Unlike the title and list, this view is required; a custom layout without it fails while
        // the view is being built.
        if (view == null) {
            throw new Resources.NotFoundException("Landing Page Dialog layout must have a view with id ldp_view_enable.");
        } else {
            view.setOnClickListener(new EnableClickListener(this));
        }
    }

    public void dismiss() {
        // Does nothing if show has never created the dialog.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
