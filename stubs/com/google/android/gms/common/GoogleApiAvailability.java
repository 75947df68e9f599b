// Stand-in for Google Play services (a host program this machine lacks): reports Play services
// missing, so the program takes its paths without them. A test may set `status` to SUCCESS.
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
    public static volatile int status = ConnectionResult.SERVICE_MISSING;
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return status;
    }

    /**
     * Always false; Play services answers true for some codes.
     */
    public boolean isUserResolvableError(int errorCode) {
        return false;
    }
}
