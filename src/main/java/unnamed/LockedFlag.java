/*
 * Pairs a boolean that starts false with a dedicated monitor object for callers to synchronize on.
 */
package unnamed;

public final class LockedFlag {
    public boolean flag = false;
    public final Object lock = new Object();
}
