/*
 * Combines a ListenableFuture, to which ForwardingFuture forwards results, with a ScheduledFuture
 * that supplies the delay and ordering.
 */
package unnamed;

import java.util.concurrent.Delayed;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class ScheduledForwardingFuture<V> extends ForwardingFuture<V> implements
    ListenableFuture<V>, ScheduledFuture<V> {

  public final ScheduledFuture<?> delegate;

  public ScheduledForwardingFuture(ListenableFuture<V> listenableDelegate, ScheduledFuture<?> delegate) {
    super(listenableDelegate);
    this.delegate = delegate;
  }

  @Override
  public final boolean cancel(boolean mayInterruptIfRunning) {
    boolean superCancelled = super.cancel(mayInterruptIfRunning);
    // The scheduled delegate is cancelled only when cancelling the listenable future succeeded,
    // and the value returned is that first outcome.
    if (superCancelled) {
      delegate.cancel(mayInterruptIfRunning);
    }
    return superCancelled;
  }

  @Override
  public final int compareTo(Delayed o) {
    // Ordering and remaining delay are both read from the scheduled delegate.
    return delegate.compareTo(o);
  }

  @Override
  public final long getDelay(TimeUnit unit) {
    return delegate.getDelay(unit);
  }
}
