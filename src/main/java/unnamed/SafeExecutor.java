/*
 * Runs tasks on a delegate executor, wrapping each one in a GuardedRunnable tied to this executor.
 */
package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

public final class SafeExecutor implements Executor {

  public final Executor delegate;
  public final ResultFuture future;

  public boolean propagateErrors = true;

  public SafeExecutor(Executor delegate, ResultFuture future) {
    this.delegate = delegate;
    this.future = future;
  }

  @Override
  public final void execute(Runnable runnable) {
    try {
      delegate.execute(new GuardedRunnable(this, runnable));
    } catch (RejectedExecutionException e) {
      // A rejection never escapes execute; it goes to the future when propagateErrors is true and
      // is dropped otherwise.
      if (propagateErrors) future.setException(e);
    }
  }
}
