// Replacement of Firebase JobDispatcher (not served by any registry): the JobScheduler job that
// GooglePlayDriver schedules. It binds to the job's JobService and runs the job there until
// jobFinished, or until JobScheduler stops it.
package com.firebase.jobdispatcher;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public class JobSchedulerBridgeService extends android.app.job.JobService {
    private final Map<Integer, Running> running = new HashMap<>();

    private final class Running implements ServiceConnection, JobService.FinishCallback {
        final android.app.job.JobParameters params;
        final Job job;
        JobService service;

        Running(android.app.job.JobParameters params) {
            this.params = params;
            // The job handed to the JobService is rebuilt from tag and service alone, so its other
            // settings are the builder's defaults, not the ones it was scheduled with.
            Job.Builder b = new Job.Builder().setTag(params.getExtras().getString("tag"));
            b.service = params.getExtras().getString("service");
            this.job = b.build();
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = ((JobService.LocalBinder) binder).service(this);
            if (!service.onStartJob(job)) {
                jobFinished(job, false);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            jobFinished(job, true);
        }

        @Override
        public void jobFinished(JobParameters finished, boolean needsReschedule) {
            if (end(params.getJobId())) {
                JobSchedulerBridgeService.this.jobFinished(params, needsReschedule);
            }
        }
    }

    private synchronized boolean end(int jobId) {
        Running r = running.remove(jobId);
        if (r != null) {
            unbindService(r);
        }
        return r != null;
    }

    @Override
    public synchronized boolean onStartJob(android.app.job.JobParameters params) {
        Running r = new Running(params);
        Intent intent = new Intent(JobService.ACTION_EXECUTE).setClassName(this, r.job.service);
        running.put(params.getJobId(), r);
        if (!bindService(intent, r, BIND_AUTO_CREATE)) {
            running.remove(params.getJobId());
            return false;
        }
        return true;
    }

    @Override
    public boolean onStopJob(android.app.job.JobParameters params) {
        Running r;
        synchronized (this) {
            r = running.get(params.getJobId());
        }
        boolean reschedule = r != null && r.service != null && r.service.onStopJob(r.job);
        end(params.getJobId());
        return reschedule;
    }
}
