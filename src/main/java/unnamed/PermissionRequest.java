/*
 * A mutable holder for one request, read by the permission flow and the landing page. Every field
 * except callback starts non-null, so a new request defaults to NORMAL with default landing-page
 * settings and empty lists.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * What one request asks for and whom it answers.
 */
public class PermissionRequest {
    public List<PermissionItem> permissions = new ArrayList<>();
    public List<PermissionGroup> groups = new ArrayList<>();
    public PermissionCallback callback;
    public RequestType type = RequestType.NORMAL;
    public boolean skipRationale;
    public LandingPageSettings settings = new LandingPageSettings();

    public List<PermissionItem> getPermissions() {
        return permissions;
    }

    public void setPermissions(List<PermissionItem> permissions) {
        // Replaces the list wholesale; RemainingPermissionsHandler uses it to narrow a request to
        // the permissions still to be asked for.
        this.permissions = permissions;
    }

    public PermissionCallback getCallback() {
        return callback;
    }

    public void setCallback(PermissionCallback callback) {
        this.callback = callback;
    }

    public RequestType getType() {
        return type;
    }

    public List<PermissionGroup> getGroups() {
        return groups;
    }

    public boolean isSkipRationale() {
        return skipRationale;
    }

    public LandingPageSettings getSettings() {
        return settings;
    }
}
