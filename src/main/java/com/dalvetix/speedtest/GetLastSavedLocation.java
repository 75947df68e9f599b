/*
 * Stores the last coordinates as floats in the "Location" preferences and rebuilds a Location from
 * them, with null meaning nothing usable is stored.
 */
package com.dalvetix.speedtest;

import android.content.Context;
import android.location.Location;

public class GetLastSavedLocation {

    public Location getLastLocation(Context c) {
        Location tmpLocation = new Location("");

        float lat = c.getSharedPreferences("Location", Context.MODE_PRIVATE).getFloat("LastLatitude", 0);
        float lng = c.getSharedPreferences("Location", Context.MODE_PRIVATE).getFloat("LastLongitude", 0);
        // Both coordinates at 0 count as unset, so a position at exactly 0,0 also reads back as
        // null.
        if (lat == 0 && lng == 0) {
            return null;
        } else {
            tmpLocation.setLatitude(lat);
            tmpLocation.setLongitude(lng);
            // A restored fix always gets an accuracy of 999 metres.
            tmpLocation.setAccuracy(999.0f);
        }

        return tmpLocation;
    }

    public void setLastLocation(Context c, float latitude, float longitude) {
        c.getSharedPreferences("Location", Context.MODE_PRIVATE).edit().putFloat("LastLatitude", latitude).apply();
        c.getSharedPreferences("Location", Context.MODE_PRIVATE).edit().putFloat("LastLongitude", longitude).apply();
    }
}
