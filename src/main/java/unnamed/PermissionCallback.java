package unnamed;

/**
 * The outcome of a permission request: granted, denied (asking again may show the rationale), or
 * permanently denied (only the system settings can grant it now).
 */
public interface PermissionCallback {
    void onGranted();

    /**
     * The listeners here also report a cancelled landing page or a declined rationale as a denial.
     */
    void onDenied();

    void onPermanentlyDenied();
}
