/*
 * A ChainableFuture whose timed get is final and only delegates to the parent, so subclasses
 * cannot change it.
 */
package unnamed;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class ResultFuture<V> extends ChainableFuture<V> implements FutureBase.Marker<V> {
    
    @Override
    public final V get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return super.get(timeout, unit);
    }
}
