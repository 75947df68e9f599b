/*
 * Each get call builds a new scheduled executor with one core thread, using a thread factory
 * fetched fresh from the supplier, so nothing is cached between calls.
 */
package unnamed;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;

public final class SchedulerProvider implements ProviderFactory {
  public final Supplier<ThreadFactory> threadFactory;

  public SchedulerProvider(Supplier<ThreadFactory> threadFactory) {
    this.threadFactory = threadFactory;
  }

  @Override
  public final Object get() {
    ThreadFactory threadFactory = this.threadFactory.get();
    ScheduledThreadPoolExecutor scheduler = new ScheduledThreadPoolExecutor(1, threadFactory);
    // A constructor result is never null, so this check always passes.
    ProvisionChecks.checkNotNull(
        scheduler,
        "Cannot return null from a non-@Nullable @Provides method");
    return (ScheduledExecutorService) scheduler;
  }
}
