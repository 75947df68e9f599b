/*
 * Turns the callback-based location lookup into a blocking call: it starts a lookup, waits on a
 * one-count latch until either callback fires, then returns the stored location, or null on
 * connection failure.
 */
package com.dalvetix.locationservices;

import android.content.Context;
import android.location.Location;

import java.util.concurrent.CountDownLatch;

public class GetLastKnownLocationWaitForResult {
     public interface OnLastKnownLocation{
        void onLastKnownLocation(Location location);
    }
    public Location location;
    public CountDownLatch latch;

    /**
     * Blocks the calling thread until one of the callbacks counts the latch down.
     */
    public Location GetLastKnownLocationWaitForResult(Context context, boolean getIfNoRecent){

            // A new latch is made on every call, so the same object can be used for later calls.
            latch = new CountDownLatch(1);

            new GetLastKnownLocation(context, getIfNoRecent,new GetLastKnownLocation.OnLocation() {
                @Override
                public void onLocation(Location location) {
                    GetLastKnownLocationWaitForResult.this.location = location;
                    // The location is stored before countDown, and the latch makes that write
                    // visible to the waiting thread once await returns.
                    latch.countDown();
                }

                @Override
                public void connectionFailed() {
                   GetLastKnownLocationWaitForResult.this.location = null;
                    latch.countDown();
                }
            });
            try {
                latch.await();
            } catch (InterruptedException e) {
                // If interrupted, the method stops waiting and returns the current location field,
                // which may be null or left from an earlier call.
                e.printStackTrace();
            }


        return location;
    }
}
