package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Permissions asked for together outside the app, with the results of their last request.
 */
public class PermissionGroup {
    public List<PermissionItem> permissions = new ArrayList<>();
    /**
     * Empty, not null, before any request has run.
     */
    public int[] grantResults = new int[0];

    public List<PermissionItem> getPermissions() {
        return permissions;
    }

    public int[] getGrantResults() {
        return grantResults;
    }
}
