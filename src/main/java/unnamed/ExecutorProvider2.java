/*
 * Declares where a result future, a fallback future and the executor to use come from.
 */
package unnamed;

import java.util.concurrent.Executor;

public interface ExecutorProvider2 {
    PendingResult getResultFuture();
    Executor getExecutor();
    PendingResult getFallbackFuture();
}
