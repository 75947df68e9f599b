// Replacement of Firebase JobDispatcher (not served by any registry): the driver that runs jobs.
// It hands them on to Android's JobScheduler, whose JobSchedulerBridgeService then starts the
// job's JobService.
package com.firebase.jobdispatcher;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.PersistableBundle;

public final class GooglePlayDriver {
    private final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private JobScheduler scheduler() {
        return (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    static int jobId(String tag) {
        return ("firebase-jobdispatcher:" + tag).hashCode();
    }

    int schedule(Job job) {
        int id = jobId(job.tag);
        if (!job.replaceCurrent) {
            for (JobInfo pending : scheduler().getAllPendingJobs()) {
                if (pending.getId() == id) {
                    return JobScheduler.RESULT_SUCCESS;
                }
            }
        }
        PersistableBundle extras = new PersistableBundle();
        extras.putString("tag", job.tag);
        extras.putString("service", job.service);
        // The strategy's maximum back-off is not handed on here, so only JobScheduler's own limit
        // on back-off applies.
        JobInfo.Builder info = new JobInfo.Builder(id, new ComponentName(context, JobSchedulerBridgeService.class))
                .setExtras(extras)
                .setPersisted(job.lifetime == 2)
                .setBackoffCriteria(job.retryStrategy.initialBackoffSeconds * 1000L,
                        job.retryStrategy.policy == RetryStrategy.RETRY_POLICY_LINEAR ? JobInfo.BACKOFF_POLICY_LINEAR : JobInfo.BACKOFF_POLICY_EXPONENTIAL);
        long start = job.trigger.windowStart * 1000L;
        long end = job.trigger.windowEnd * 1000L;
        if (job.recurring && Build.VERSION.SDK_INT >= 24) {
            info.setPeriodic(end, end - start);
        } else if (job.recurring) {
            info.setPeriodic(end);
        } else {
            info.setMinimumLatency(start).setOverrideDeadline(end);
        }
        // Only constraints 1, 2 and 4 are mapped; any other value, such as device idle, is dropped
        // here.
        for (int constraint : job.constraints) {
            if (constraint == 1) {
                info.setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED);
            } else if (constraint == 2) {
                info.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
            } else if (constraint == 4) {
                info.setRequiresCharging(true);
            }
        }
        return scheduler().schedule(info.build());
    }

    void cancel(String tag) {
        scheduler().cancel(jobId(tag));
    }
}
