/*
 * Runs jobs one at a time in the order of the priority list: the index points at the current id,
 * and each job's done or cancel callback moves it forward and schedules again. Ids with no job are
 * passed over, and reaching the end reports onDone.
 */
package net.valvinex.common.internal.simplejob;

import java.util.LinkedHashMap;

public class SequenceStrategy extends JobStrategy<SequenceStrategy> {

    public int currentJobPriorityIndex = 0;

    public SequenceStrategy() {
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
                    // This branch does not advance by itself; moving on relies on the job calling
                    // its listener.
                    target.skipped();
                    this.onJobSkip(target);
                }
            }
        } else {
            onDone();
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
        // Advancing recurses into schedule(), so each missing id in a row deepens the call stack
        // by one frame.
        this.currentJobPriorityIndex++;
        this.schedule();
    }

    @Override
    public SequenceStrategy jobMap(LinkedHashMap<String, Job> map) {
        for (Job job : map.values()) {
            job.setListener(new Job.JobListener() {
                @Override
                public void onDone() {
                    next();
                }

                @Override
                public void onCancel() {
                    next();
                }
            });
        }
        super.jobMap(map);
        return this;
    }
}
