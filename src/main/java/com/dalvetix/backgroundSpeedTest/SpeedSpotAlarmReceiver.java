package com.dalvetix.backgroundSpeedTest;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;

/**
 * <p>
 * This AlarmReceiver is used when a repeating test should be started. Repeating tests are all schedules with the function
 * SetRepeatingTest in the RepeatingSpeedTest class. When a repeating test are to be run this receiver is used to invoke the startIntentService
 * from RepeatingSpeedTest.
 */

public class SpeedSpotAlarmReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(final Context context, final Intent intent) {

        // Scheduled tests are silenced if the user set them deactivated
        if (BackgroundSpeedTestSettings.scheduledTestsActive(context) ||
                intent.getExtras() == null ||
                intent.getExtras().getString("TestType") == null ||
                intent.getExtras().getString("TestType")
                        .equalsIgnoreCase("RepeatingSpeedTest")) {

            PowerManager powerManager = (PowerManager) context
                            .getSystemService(Context.POWER_SERVICE);

            if (powerManager != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // In Doze without a battery-optimization exemption the test is not run; the
                    // same intent is re-armed one minute later under the same ID, replacing the
                    // pending alarm.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && powerManager
                            .isDeviceIdleMode() && !powerManager.isIgnoringBatteryOptimizations(context
                            .getApplicationContext().getPackageName())) {
                        // Device is idle and the app is not exempt from battery optimizations:
                        // try again in one minute
                        AlarmManager alarmManager = (AlarmManager) context
                                .getSystemService(Context.ALARM_SERVICE);
                        // A missing ID extra falls back to request code 0 here, unlike -1
                        // elsewhere.
                        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() +
                                        (60 * 1000),
                                PendingIntent.getBroadcast(context, intent
                                        .getIntExtra("ID", 0), intent,
                                        PendingIntent.FLAG_CANCEL_CURRENT));

                    } else {
                        // Tar emot BR och skickar vidare informationen till Repeating Speed Test
                        // vilken ska starta från en intent service
                        new RepeatingSpeedTest().startIntentService(context, intent);
                    }
                } else {
                    new RepeatingSpeedTest().startIntentService(context, intent);
                }
            } else {
                new RepeatingSpeedTest().startIntentService(context, intent);
            }
        }

    }
}
