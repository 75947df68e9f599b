/*
 * Job service that hands each run to GetGeneralSettings, passing itself and the job so the work
 * can later call finishJob.
 */
package com.dalvetix.support;

import android.content.Context;

import com.dalvetix.settings.GetGeneralSettings;
import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

/**
 * Job that refreshes the general settings; the fetch thread ends it through finishJob.
 */
public class UpdateJobScheduler extends JobService {

    @Override
    public boolean onStartJob(JobParameters job) {
        // The returned flag tells the dispatcher whether work is still running. True keeps the job
        // open until finishJob is called.
        return new GetGeneralSettings().checkIfUpdateNecessaryAndDo(this, null, job);
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        return false;
    }

    public void finishJob(Context context, JobParameters job) {
        if (job != null) {
            // False tells the dispatcher not to reschedule the job.
            jobFinished(job, false);
        }
    }
}
