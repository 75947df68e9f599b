/*
 * Static helpers that adapt plain executors to the listening types, supply the shared direct
 * executor, and wrap an executor so a TaskFuture monitors its work.
 */
package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;

public final class ListeningExecutors {

  public static ListeningService listeningService(ExecutorService delegate) {
    // The checks run in order. A service that already listens is returned unchanged, a scheduled
    // one gets the scheduled wrapper, and any other service gets the plain wrapper.
    if (delegate instanceof ListeningService) {
      return (ListeningService) delegate;
    } else if (delegate instanceof ScheduledExecutorService) {
      return new ScheduledListeningService((ScheduledExecutorService) delegate);
    } else {
      return new ListeningServiceWrapper(delegate);
    }
  }

  public static Executor directExecutor() {
    return DirectExecutor.INSTANCE;
  }

  public static Executor wrapWithMonitor(Executor delegate, TaskFuture<?> monitor) {
    ArgumentChecks.checkNotNull(delegate);
    ArgumentChecks.checkNotNull(monitor);
    // The shared direct executor is returned as it is, with no monitor attached; both arguments
    // must still be non-null, because the checks above run first.
    if (delegate == DirectExecutor.INSTANCE) {
      return delegate;
    } else {
      return new MonitoredExecutor(delegate, monitor);
    }
  }

}
