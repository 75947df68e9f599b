// Stand-in for Google Play services (a host program this machine lacks): the fused location
// listener.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
