package unnamed;

/** A condition of the device or the app under which a push message is skipped. */
public interface SkippableMatcher {
    /**
     * True when the condition holds, so the push message is skipped.
     */
    boolean matches();
}
