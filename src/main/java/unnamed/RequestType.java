package unnamed;

/**
 * NORMAL asks for runtime permissions; OUTAPP for groups granted outside the app.
 */
public enum RequestType {
    NORMAL,
    /**
     * Carries its permissions in PermissionRequest.groups.
     */
    OUTAPP
}
