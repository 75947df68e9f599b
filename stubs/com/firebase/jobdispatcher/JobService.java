// Replacement of Firebase JobDispatcher (not served by any registry): the service a job runs in.
// JobSchedulerBridgeService binds to it (action ACTION_EXECUTE) and starts the job; jobFinished
// hands the end back to JobScheduler.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public abstract class JobService extends Service {
    public static final String ACTION_EXECUTE = "com.firebase.jobdispatcher.ACTION_EXECUTE";

    interface FinishCallback {
        void jobFinished(JobParameters job, boolean needsReschedule);
    }

    private volatile FinishCallback finishCallback;

    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    public final void jobFinished(JobParameters job, boolean needsReschedule) {
        FinishCallback callback = finishCallback;
        if (callback != null) {
            callback.jobFinished(job, needsReschedule);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    final class LocalBinder extends Binder {
        JobService service(FinishCallback callback) {
            finishCallback = callback;
            return JobService.this;
        }
    }
}
