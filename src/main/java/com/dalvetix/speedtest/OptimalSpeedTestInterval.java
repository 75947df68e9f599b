/*
 * Computes the wait before the next background speed test: 20 minutes after the first successful
 * test, tripling with each further success, capped by a configured maximum that the bandwidth flag
 * selects.
 */
package com.dalvetix.speedtest;

import android.content.Context;

import com.dalvetix.backgroundSpeedTest.BackgroundSpeedTestSettings;

public class OptimalSpeedTestInterval {

    public long determineOptimalIntervalBetweenSpeedTestInMillis(Context context, int successfulSpeedTests, boolean highBandwitch) {
        long maxIntervalInMillis = highBandwitch ? BackgroundSpeedTestSettings.maxIntervalTimeInMinutesHBTs(context) :
                                                    BackgroundSpeedTestSettings.maxIntervalTimeInMinutesBTs(context);

        // The configured maximum is in minutes and is turned into milliseconds before the
        // comparison below.
        maxIntervalInMillis *= 60 * 1000;

        long optimalIntervalInMillis = 0;
        if (successfulSpeedTests > 0) {
            // 1 success gives 1,200,000 ms (20 min), 2 gives 60 min, 3 gives 180 min; zero or
            // fewer successes keep 0.
            optimalIntervalInMillis = (long)(20 * 60 * 1000 * Math.pow(3.0, (double)(successfulSpeedTests - 1)));
        }

        if (optimalIntervalInMillis > maxIntervalInMillis) {
            optimalIntervalInMillis = maxIntervalInMillis;
        }

        return optimalIntervalInMillis;
    }
}
