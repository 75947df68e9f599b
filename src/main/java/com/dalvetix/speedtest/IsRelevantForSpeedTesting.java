package com.dalvetix.speedtest;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.dalvetix.locationservices.GetLastKnownLocationWaitForResult;
import com.dalvetix.speedspotapi.SpeedTestAPIExtras;

import java.util.List;

/**
 * Asks the server whether the current Wi-Fi network should be tested, with the device's location
 * and the hotel ids (the currently valid ones when none are given). Without Wi-Fi or a location the
 * answer is false.
 */
public class IsRelevantForSpeedTesting {

    public void isRelevantForSpeedTesting(final Context context, List<Integer> hotelIds, final SpeedTestAPIExtras.OnShouldSpeedTestBePerformed listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        NetworkInformation networkInformation = new NetworkInformation(context);
        // Only a Wi-Fi connection has an SSID to check.
        final String ssid = networkInformation.connectionIsWiFi() ? networkInformation.getCurrentSSID() : null;
        final List<Integer> ids = hotelIds != null ? hotelIds : new HotelIds().getCurrentlyValidHotelIds(context);
        if (ssid == null) {
            // In this case the answer comes synchronously on the caller's thread, not posted.
            listener.onResult(false);
            return;
        }
        // the location wait blocks until a callback posted to the main thread arrives
        new Thread(new Runnable() {
            @Override
            public void run() {
                Location location = new GetLastKnownLocationWaitForResult().GetLastKnownLocationWaitForResult(context, true);
                if (location == null) {
                    // Falls back to the last saved location when no current one arrives.
                    location = new GetLastSavedLocation().getLastLocation(context);
                }
                final Location found = location;
                // The listener is told, and the async task started, on the main thread.
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (found == null) {
                            listener.onResult(false);
                        } else {
                            new IsRelevantForSpeedTestingAsync(context, listener, ssid, found.getLatitude(), found.getLongitude(), found.getAccuracy(), ids, null).execute("");
                        }
                    }
                });
            }
        }).start();
    }
}
