/*
 * Keeps speed test failure counters in the "SpeedTestFailedStats" shared preferences: a per-SSID
 * count stored under the SSID itself, a consecutive count and a total count. setFailedTest
 * increments all three. resetFailedInARow clears the consecutive count and the given SSID's count
 * but keeps the total. tooManyFailedTestsForHT compares the counters with the hotel-test limits
 * from BackgroundSpeedTestSettings.
 */
package com.dalvetix.speedtest;

import android.content.Context;

import com.dalvetix.backgroundSpeedTest.BackgroundSpeedTestSettings;

public class SpeedTestFailedTests
{
    /**
     * Returns -1 for a null context, so it can be told apart from a real count of 0.
     */
    private int continuousFailedCount(Context context)
    {
        if(context == null)
        {
            return -1;
        }
        else
        {
            return context.getSharedPreferences("SpeedTestFailedStats", Context.MODE_PRIVATE).getInt("ContinuousAllSpeedTests", 0);
        }
    }

    private int allFailedCount(Context context)
    {
        if(context == null)
        {
            return -1;
        }
        else
        {
            return context.getSharedPreferences("SpeedTestFailedStats", Context.MODE_PRIVATE).getInt("AllSpeedTests", 0);
        }
    }

    public int getFailedSSID(Context context, String SSID)
    {
        if(SSID == null || context ==  null)
        {
            return -1;
        }
        else
        {
            return context.getSharedPreferences("SpeedTestFailedStats", Context.MODE_PRIVATE).getInt(SSID, 0);
        }
    }

    /**
     * For example, an SSID count of 2, 3 failures in a row and 7 in total give
     * "_FailedSSID-2_FailedInRow-3_FailedAll-7". The SSID must be a String or the cast fails, and
     * a null argument gives an empty string.
     */
    public String getFailedString(Context context, Object SSID)
    {
        if(SSID != null && context != null)
        {
            int countSSID = getFailedSSID(context, (String) SSID);
            int allFailed = allFailedCount(context);
            int continuousFailed = continuousFailedCount(context);
            return "_FailedSSID-" + countSSID + "_FailedInRow-" + continuousFailed + "_FailedAll-" + allFailed;
        }
        else
        {
            return "";
        }
    }

    public void resetFailedInARow(Context context, String SSID)
    {
        if(context ==  null)
        {
            return;
        }

        context.getSharedPreferences("SpeedTestFailedStats", Context.MODE_PRIVATE).edit().remove("ContinuousAllSpeedTests").apply();

        if(SSID != null)
        {
            context.getSharedPreferences("SpeedTestFailedStats", Context.MODE_PRIVATE).edit().remove(SSID).apply();
        }
    }

    public void setFailedTest(Context context, String SSID)
    {
        if(SSID == null || context == null)
        {
            return;
        }

        // Each key is read and then written in its own edit, so a first failure turns 0 into 1 for
        // all three counters.
        context.getSharedPreferences("SpeedTestFailedStats", Context.MODE_PRIVATE).edit().
                putInt(SSID, getFailedSSID(context, SSID) + 1).apply();
        context.getSharedPreferences("SpeedTestFailedStats", Context.MODE_PRIVATE).edit().
                putInt("ContinuousAllSpeedTests", continuousFailedCount(context) + 1).apply();
        context.getSharedPreferences("SpeedTestFailedStats", Context.MODE_PRIVATE).edit().
                putInt("AllSpeedTests", allFailedCount(context) + 1).apply();
    }

    public boolean tooManyFailedTestsForHT(Context context, String SSID)
    {
        // A null context counts as too many, which makes the hotel test stop; a null SSID never
        // blocks.
        if(context == null)
        {
            return true;
        }

        if(SSID == null)
        {
            return false;
        }

        // Strictly greater: with a per-SSID maximum of 3, a count of 3 still allows a test and 4
        // blocks it.
        if(getFailedSSID(context, SSID) > BackgroundSpeedTestSettings.getHTFailedContinuousMaxSSID(context) || continuousFailedCount(context) > BackgroundSpeedTestSettings.getHTFailedContinuousMaxTotal(context))
        {
            return true;
        }
        else
        {
            return false;
        }
    }
}
