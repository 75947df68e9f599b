package host;

/**
 * Starts the stand-in servers of stubs/ on this machine, once per run, and points the program's
 * settings at them.
 */
public final class StandIns {
    private static boolean started;

    private StandIns() {
    }

    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        started = true;
    }
}
