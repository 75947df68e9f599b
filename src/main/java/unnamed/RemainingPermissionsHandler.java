package unnamed;

import java.util.List;

/**
 * Keeps in the request only the permissions still to be asked for.
 */
public class RemainingPermissionsHandler implements PermissionUtils.PermissionResultCallback {
    public final PermissionRequest request;

    public RemainingPermissionsHandler(PermissionRequest request) {
        this.request = request;
    }

    @Override
    public void onRemainingPermissions(List<PermissionItem> permissions) {
        // Replaces the list rather than editing it, so the previous list object stays unchanged.
        request.setPermissions(permissions);
    }
}
