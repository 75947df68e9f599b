package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The thread on which the vendor-name answers are handled.
 */
public class ExecutorHolder {

    /**
     * A single thread handles answers one at a time, in the order they were queued.
     */
    public static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static Executor get() {
        return EXECUTOR;
    }
}
