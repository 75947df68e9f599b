/*
 * Base for the scheduling strategies: holds the job map, run order and listener, and forwards
 * execute, skip and done events to the listener only when one is set. Setters return this cast to
 * the subclass type J, so chained calls keep the subclass type.
 */
package net.valvinex.common.internal.simplejob;

import java.util.LinkedHashMap;
import java.util.LinkedList;

public abstract class JobStrategy<J extends JobStrategy> {
    public StateListener listener;

    public LinkedList<String> priorityList = new LinkedList<>();

    public LinkedHashMap<String, Job> jobMap = new LinkedHashMap<>();

    /**
     * Type 0 gives ConcurrentStrategy, 2 gives SequenceStrategy, and every other value, including
     * 1, gives UniqueStrategy.
     */
    public static JobStrategy get(int type) {
        switch (type) {
            case 0:
                return new ConcurrentStrategy();

            case 2:
                return new SequenceStrategy();

            default:
                return new UniqueStrategy();
        }
    }

    public abstract void schedule();

    public void onJobExecute(Job job) {
        if (listener != null) {
            listener.onJobExecute(job);
        }
    }

    public void onJobSkip(Job job) {
        if (listener != null) {
            listener.onJobSkip(job);
        }
    }

    public void onDone() {
        if (listener != null) {
            listener.onDone();
        }
    }

    @SuppressWarnings("unchecked")
    public J prioritySet(LinkedList<String> priorityList) {
        // Keeps the caller's list itself, so later changes to that list are seen here.
        this.priorityList = priorityList;
        return (J) this;
    }

    @SuppressWarnings("unchecked")
    public J jobMap(LinkedHashMap<String, Job> map) {
        this.jobMap = map;
        return (J) this;
    }

    @SuppressWarnings("unchecked")
    public J listener(StateListener listener) {
        this.listener = listener;
        return (J) this;
    }
}
