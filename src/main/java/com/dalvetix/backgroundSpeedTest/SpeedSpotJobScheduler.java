package com.dalvetix.backgroundSpeedTest;

import android.content.Context;
import android.content.Intent;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.firebase.jobdispatcher.RetryStrategy;
import com.firebase.jobdispatcher.Trigger;
import com.dalvetix.speedtest.SpeedTestDetermineRunnningConditions;
import com.dalvetix.speedtest.SpeedTestIntentService;
import com.dalvetix.speedtest.SpeedTestProcedure;

import java.util.HashMap;


public class SpeedSpotJobScheduler extends JobService {

    @Override
    public boolean onStartJob(JobParameters job) {
        // prepare for execution and start
        // return true to continue the job on a separate thread (You need to complete it with
        // jobFinished on that other thread)
        // false to complete it here
        Intent intentService = new Intent(this, SpeedTestIntentService.class);
        intentService.putExtra("TestType", "BackgroundSpeedTest");

        SpeedTestDetermineRunnningConditions stdv = new SpeedTestDetermineRunnningConditions();

        HashMap<String, Object> map =  stdv.determineRunningConditions(this, intentService);

        // Returns true only when a test was started; the procedure is given the job and must then
        // complete it (finishJob), otherwise the dispatcher treats it as still running.
        if(map != null && map.get("StartTest") != null && (Boolean) map.get("StartTest")){
            new SpeedTestProcedure().startProcedureInBackground(this, intentService, job);
            return true;
        }

        // false: conditions not met, the job is finished at once without a test.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        // cancel the job (jobFinished should not be used in this method)
        // return true if wants the job to be rescheduled eventually, false to forget about it
        return false;
    }

    public void scheduleBSTs(Context context){
        // Existing BST and HBST jobs are cancelled first, so turning a setting off removes its job
        // on the next call.
        cancelScheduledJobs(context);
        scheduleBackgroundJob(context);
        scheduleHBTJob(context);
    }

    private void scheduleBackgroundJob(Context context){
        if(context != null){
            if(new BackgroundSpeedTestSettings().performBackgroundTests(context)){
                FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));
                Job.Builder builder = dispatcher.newJobBuilder();

                builder.setService(SpeedSpotJobScheduler.class);
                builder.setTag("BST");
                builder.setRecurring(true);
                builder.setLifetime(2);
                // Window is in seconds: 15 to 25 minutes.
                builder.setTrigger(Trigger.executionWindow(15 * 60, 25 * 60));
                // we want to use the same id here, so we just overwrite if we already find one
                // scheduled.
                builder.setReplaceCurrent(true);
                builder.setRetryStrategy(RetryStrategy.DEFAULT_EXPONENTIAL);
                builder.setConstraints(1);

                dispatcher.mustSchedule(builder.build());
            }
        }
    }

    private void scheduleHBTJob(Context context){
        if(context != null){
            if(BackgroundSpeedTestSettings.performHBTs(context)){
                int retryStart = 15;
                int retryEnd = 25;

                // if Regular BST is on as well, then schedule this one only every 45:th minute:
                if(new BackgroundSpeedTestSettings().performBackgroundTests(context)){
                    // With regular background tests also on, HBT runs every 45 to 75 minutes
                    // instead of 15 to 25.
                    retryStart = 45;
                    retryEnd = 75;
                }

                FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));
                Job.Builder builder = dispatcher.newJobBuilder();

                builder.setService(SpeedSpotJobScheduler.class);
                builder.setTag("HBST");
                builder.setRecurring(true);
                builder.setLifetime(2);
                builder.setTrigger(Trigger.executionWindow(retryStart * 60, retryEnd * 60));
                // we want to use the same id here, so we just overwrite if we already find one
                // scheduled.
                builder.setReplaceCurrent(true);
                builder.setRetryStrategy(RetryStrategy.DEFAULT_EXPONENTIAL);

                // the additional constraint 4 is only set when HBTs should run while charging
                if(BackgroundSpeedTestSettings.performHBTsOnlyWhenCharging(context)){
                    builder.setConstraints(1, 4);
                } else {
                    builder.setConstraints(1);
                }

                dispatcher.mustSchedule(builder.build());
            }
        }
    }

    public void finishJob(Context context, JobParameters job){
        if(job != null){
            // false: the finished run is not retried; the recurring schedule continues.
            jobFinished(job, false);
        }
    }

    private void cancelScheduledJobs(Context context){
        if(context != null){
            FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));

            dispatcher.cancel("BST");
            dispatcher.cancel("HBST");
        }
    }

    @Override
    public void onCreate() {
        // Initialize Service
        // Is called once (at the beginning, before OnStartJob)
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Dispose all resources
        // Is called once (when scheduling of job will be stopped)
        super.onDestroy();
    }

}
