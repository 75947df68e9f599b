package unnamed;

/**
 * Mode 1: a request run by PermissionRunner waits for its result, which the host activity hands
 * back to that request's callback.
 */
public final class PermissionFlow {
    /**
     * Set to 1 by PermissionRunner.run before it starts a request.
     */
    public static int mode;
}
