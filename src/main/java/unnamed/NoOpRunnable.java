/*
 * Runnable whose run method does nothing, usable as an empty task.
 */
package unnamed;

public final class NoOpRunnable implements Runnable {
    @Override
    public final void run() {
        // Intentionally no-op.
    }
}
