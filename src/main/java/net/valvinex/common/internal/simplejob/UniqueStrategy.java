/*
 * Walks the priority list like the sequence strategy but stops at the first job that finishes: a
 * job's done callback ends the whole run, while its cancel callback moves on to the next id. For
 * example, with order a, b, c, if a cancels and b finishes, c is never reached.
 */
package net.valvinex.common.internal.simplejob;

import java.util.LinkedHashMap;

public class UniqueStrategy extends JobStrategy<UniqueStrategy> {

    /**
     * Position in the priority list; it is never reset, so a second schedule() call on the same
     * instance starts where the last run stopped.
     */
    public int currentJobPriorityIndex = 0;

    public UniqueStrategy() {
    }

    @Override
    public void schedule() {
        if (this.currentJobPriorityIndex < this.priorityList.size()) {
            Job target = this.jobAtIndex(this.currentJobPriorityIndex);
            if (target == null) {
                this.next();
            } else {
                if (target.mustExecute()) {
                    target.execute();
                    this.onJobExecute(target);
                } else {
                    // After a skip, the index moves only if the job calls its cancel or done
                    // callback.
                    target.skipped();
                    this.onJobSkip(target);
                }
            }
        } else {
            this.onDone();
        }
    }

    //- Helper private methods:

    private Job jobAtIndex(int index) {
        String jobId = this.priorityList.get(index);
        if (this.jobMap.containsKey(jobId)) {
            return this.jobMap.get(jobId);
        }
        return null;
    }

    private void next() {
        this.currentJobPriorityIndex++;
        this.schedule();
    }

    @Override
    public UniqueStrategy jobMap(LinkedHashMap<String, Job> map) {
        for (Job job : map.values()) {
            job.setListener(new Job.JobListener() {
                @Override
                public void onDone() {
                    UniqueStrategy.this.onDone();
                }

                @Override
                public void onCancel() {
                    UniqueStrategy.this.next();
                }
            });
        }
        super.jobMap(map);
        return this;
    }
}
