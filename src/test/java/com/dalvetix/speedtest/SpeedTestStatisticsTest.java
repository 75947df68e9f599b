/*
 * Checks that SpeedTestStatistics.numberOfTests only reads: after one addSpeedTest for a network,
 * asking twice for the same SSID, BSSID and coordinates must return 1 both times.
 */
package com.dalvetix.speedtest;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The per-network statistics that decide when a background test runs. */
@RunWith(RobolectricTestRunner.class)
public class SpeedTestStatisticsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void lookingUpANetworkDoesNotCountAsATest() {
        SpeedTestStatistics statistics = new SpeedTestStatistics();
        statistics.addSpeedTest(app, "HomeWifi", "02:00:00:00:01:00", 50.0, 8.0, true, true, null);

        assertEquals(1, statistics.numberOfTests(app, "HomeWifi", "02:00:00:00:01:00", 50.0, 8.0, true));
        // The second identical lookup fails if the lookup itself had raised the stored count.
        assertEquals(1, statistics.numberOfTests(app, "HomeWifi", "02:00:00:00:01:00", 50.0, 8.0, true));
    }
}
