package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

import com.norretor.runtimepermission.R;

/**
 * The name a settings dialog gives a permission.
 */
public final class PermissionLabel {
    public final String permission;

    public PermissionLabel(String permission) {
        this.permission = permission;
    }

    public static PermissionLabel forPermission(String permission) {
        return new PermissionLabel(permission);
    }

    /**
     * Both location permissions are "Location"; others take the system's label, or the bare name.
     */
    public String getLabel(Context context) {
        // Matches both ACCESS_FINE_LOCATION and ACCESS_COARSE_LOCATION, and any other name with
        // that ending.
        if (permission.endsWith("_LOCATION")) {
            return context.getString(R.string.rtp_title_location);
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            return packageManager.getPermissionInfo(permission, 0).loadLabel(packageManager).toString();
        } catch (PackageManager.NameNotFoundException e) {
            // For a name the system does not know, "a.b.MY_PERMISSION" becomes "MY_PERMISSION",
            // and a name without dots stays whole.
            return permission.substring(permission.lastIndexOf('.') + 1);
        }
    }
}
