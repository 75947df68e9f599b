package unnamed;

/**
 * Told when the user skips the permission request.
 */
public abstract class SkipCallback {
    /**
     * Runs when the user skips; what follows is up to the subclass.
     */
    public abstract void onSkipped();
}
