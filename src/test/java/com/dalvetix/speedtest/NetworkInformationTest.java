/*
 * Checks that a cellular download limit stored in the "Settings" preferences converts to a byte
 * count too large for an int without being truncated.
 */
package com.dalvetix.speedtest;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The cellular data limits that bound a speed test on mobile data. */
@RunWith(RobolectricTestRunner.class)
public class NetworkInformationTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aCellularLimitAboveTwoGigabytesKeepsItsSize() {
        // 3000 × 1000 × 1000 = 3,000,000,000, which is above Integer.MAX_VALUE (2,147,483,647), so
        // any int arithmetic in the conversion would fail this check.
        app.getSharedPreferences("Settings", Context.MODE_PRIVATE).edit().putInt("CellularDownloadLimit", 3000).apply();

        HashMap<String, Object> limits = new NetworkInformation(app).getCellularDataLimitsInByte(app);

        // Reading through Number accepts either an Integer or a Long in the map.
        assertEquals(3000L * 1000 * 1000, ((Number) limits.get("DownloadLimit")).longValue());
    }
}
