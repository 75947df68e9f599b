/*
 * Factory that builds a new ContextExecutorService on each get() call, from the context, executor
 * and dependency its three suppliers return.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.Executor;

public final class ContextExecutorServiceFactory implements Factory{
    public final Supplier<Context> contextProvider;
    public final Supplier<Executor> executorProvider;
    public final Supplier<ServiceDependency> dependencyProvider;

    public ContextExecutorServiceFactory(Supplier<Context> contextProvider, Supplier<Executor> executorProvider, Supplier<ServiceDependency> dependencyProvider) {
        this.contextProvider = contextProvider;
        this.executorProvider = executorProvider;
        this.dependencyProvider = dependencyProvider;
    }

    @Override
    public final Object get() {
        // Each call queries all three suppliers again, in the order context, executor, dependency,
        // so the results can differ from call to call.
        return new ContextExecutorService(this.contextProvider.get(), this.executorProvider.get(), this.dependencyProvider.get());
    }
}
