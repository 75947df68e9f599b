package net.valvinex.common.internal.simplejob;

/**
 * Starts every listed job in order without waiting for any to finish, then reports done.
 */
public class ConcurrentStrategy extends JobStrategy<ConcurrentStrategy> {

    @Override
    public void schedule() {
        for (String jobId : priorityList) {
            Job target = jobMap.get(jobId);
            // Ids in the list that have no job are passed over without any callback.
            if (target == null) {
                continue;
            }
            if (target.mustExecute()) {
                target.execute();
                onJobExecute(target);
            } else {
                target.skipped();
                onJobSkip(target);
            }
        }
        // Called even when the list is empty.
        onDone();
    }
}
