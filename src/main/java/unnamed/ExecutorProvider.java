/*
 * Builds, once per instance, a CPU pool, a two-thread I/O pool and a default executor, which the
 * getters hand out.
 */
package unnamed;

import android.os.Process;

import java.util.concurrent.Executor;

public class ExecutorProvider implements ExecutorSupplier {
    /**
     * Four cores give 4 * 2 + 1 = 9 threads.
     */
    public static final int POOL_SIZE = Runtime.getRuntime().availableProcessors() * 2 + 1;
    public final ThreadPool cpuPool;
    public final ThreadPool ioPool;
    public final Executor executor;

    public ExecutorProvider() {
        // Both pools share this factory, so all their threads run at background priority.
        PriorityThreadFactory factory = new PriorityThreadFactory(Process.THREAD_PRIORITY_BACKGROUND);

        cpuPool = new ThreadPool(POOL_SIZE, factory);
        ioPool = new ThreadPool(2, factory);
        executor = new DefaultExecutor();
    }

    @Override
    public ThreadPool getCpuPool() {
        return cpuPool;
    }

    @Override
    public ThreadPool getIoPool() {
        return ioPool;
    }

    @Override
    public Executor getExecutor() {
        return executor;
    }
}
