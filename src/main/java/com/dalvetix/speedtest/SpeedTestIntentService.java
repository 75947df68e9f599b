package com.dalvetix.speedtest;

import android.app.IntentService;
import android.content.Intent;

/**
 * Runs the speed test procedure as a plain background service, with no notification.
 */
public class SpeedTestIntentService extends IntentService
{

    /**
     * A constructor is required, and must call the super IntentService(String)
     * constructor with a name for the worker thread.
     */
    public SpeedTestIntentService()
    {
        super("SpeedTest");
    }

    @Override
    public void onDestroy()
    {
        // Each receiver is unregistered in its own try, because unregistering one that was never
        // registered throws; a failure with one must not skip the other.
        try
        {
            // The receivers are static fields of SpeedTestProcedure, so they can outlive the
            // procedure instance that registered them.
            if (SpeedTestProcedure.connectionChangeReceiver != null)
            {
                unregisterReceiver(SpeedTestProcedure.connectionChangeReceiver);
            }
        }
        catch (Exception e)
        {

        }

        try
        {
            if(SpeedTestProcedure.idleReceiver != null)
            {
                unregisterReceiver(SpeedTestProcedure.idleReceiver);
            }
        }
        catch (Exception e)
        {
        }

        super.onDestroy();
        stopSelf();
    }

    /**
     * The IntentService calls this method from the default worker thread with
     * the intent that started the service. When this method returns, IntentService
     * stops the service, as appropriate.
     */
    @Override
    public void onHandleIntent(final Intent intent)
    {
        SpeedTestProcedure speedTestProcedure = new SpeedTestProcedure();
        speedTestProcedure.startProcedure(this, intent);
    }
}
