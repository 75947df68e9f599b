/*
 * Creates threads whose task is wrapped in a PriorityRunnable along with this factory, and exposes
 * the stored priority through the static getPriority accessor.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;

public class PriorityThreadFactory implements ThreadFactory {
    public final int priority;

    public PriorityThreadFactory(final int priority) {
        this.priority = priority;
    }

    public static int getPriority(PriorityThreadFactory factory) {
        return factory.priority;
    }

    @Override
    public Thread newThread(final Runnable r) {
        Runnable wrapper = new PriorityRunnable(this, r);
        return new Thread(wrapper);
    }
}
