/*
 * Collects jobs keyed by id with a run order, then passes both to a strategy picked by number when
 * schedule() is called. Without a priority string, the order is the order in which jobs were
 * added. The manager gives the strategy its own map and list rather than copies.
 */
package net.valvinex.common.internal.simplejob;

import android.util.Log;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;

@SuppressWarnings({"unused", "CanBeFinal"})
public class JobManager {

    public static final String TAG = "JobManager";

    public int strategyType;

    public StateListener listener;

    public LinkedList<String> priorityList = new LinkedList<>();

    public LinkedHashMap<String, Job> jobMap = new LinkedHashMap<>();

    public boolean isSetPriority;

    public static JobManager create() {
        return new JobManager();
    }

    public JobManager add(Job job) {
        jobMap.put(job.jobId, job);
        // Once priority() has been applied, later jobs are stored but not queued, so the sequence
        // and unique strategies, which walk only this list, never reach them unless their id was
        // in the priority string.
        if (!isSetPriority) {
            priorityList.add(job.jobId);
        }
        return this;
    }

    public void schedule() {
        if (jobMap.isEmpty()) {
            Log.i(TAG, "schedule: Jobs is empty!");

            if (listener != null) {
                listener.onDone();
            }
        } else {
            JobStrategy.get(strategyType)
                    .jobMap(jobMap)
                    .prioritySet(priorityList)
                    .listener(listener)
                    .schedule();
        }
    }

    public JobManager listener(StateListener listener) {
        this.listener = listener;
        return this;
    }

    public JobManager strategy(int strategyType) {
        this.strategyType = strategyType;
        return this;
    }

    public JobManager priority(String priority) {
        Collection<? extends String> jobIds = this.splitJobPriority(priority);
        if (jobIds.isEmpty()) {
            return this;
        }

        this.isSetPriority = true;
        this.priorityList.clear();
        this.priorityList.addAll(jobIds);

        return this;
    }

    // "a,b" gives [a, b], and spaces around ids are kept; an empty string gives an empty list, so
    // priority() leaves the current order unchanged.
    private Collection<? extends String> splitJobPriority(String priority) {
        if (!priority.isEmpty()) {
            return Arrays.asList(priority.split(","));
        }
        return Collections.emptyList();
    }
}
