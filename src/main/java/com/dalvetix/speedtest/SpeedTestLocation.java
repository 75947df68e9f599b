/*
 * Tracks the device position and reports fixes to a LocationUpdate callback. startLocationServices
 * takes one of two paths. With Google Play services available and permission granted, it connects
 * a GoogleApiClient and uses the fused provider. Otherwise, if permission is granted, it reads
 * cached network and GPS fixes and registers a LocationManager listener on both providers. On
 * either path, live updates go through isBetterLocation against the shared lastLocation field and
 * are reported only when they win. disconnectLocation undoes whichever path matches Play services
 * availability when it is called, so it relies on the fields set by an earlier start.
 */
package com.dalvetix.speedtest;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.location.LocationRequest;
import com.dalvetix.locationservices.LocationPermissions;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

public class SpeedTestLocation {

    public static final String TAG = "FusedLocationProvider";

    public GoogleApiClient googleApiClient;
    public com.google.android.gms.location.LocationListener fusedLocationListener;
    public LocationRequest locationRequest;
    /**
     * The best fix seen so far; every live update is compared against it, and it is the value
     * passed to onLocation.
     */
    public Location lastLocation;

    public LocationManager locationManager;
    public LocationListener locationListener;

    public interface LocationUpdate {
        void onLocation(Location location);
        void connectionFailed();
    }

    private void connectClient() {
        googleApiClient.connect();
    }

    private boolean isPlayServicesAvailable(Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    /**
     * Returns the fused provider's cached fix, or null when the client is not yet connected or the
     * permission check throws.
     */
    private Location getFusedLastLocation() {
        if (googleApiClient.isConnected()) {
            try {
                return LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
            } catch (SecurityException ignored) {

            }
        }
        return null;
    }

    /**
     * Asks whether the GPS and network providers are enabled, each in its own try block so a
     * failure on one still lets the other run; the provider list comes from the locationManager
     * field, so that field must already be set.
     */
    private void checkProviderStates(Context context) {
        LocationManager temporaryLocationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        try {
            if (locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
                temporaryLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            }
        } catch (Exception e) {
        }
        try {
            if (locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
                temporaryLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            }
        } catch (Exception e) {
        }
    }

    @SuppressWarnings("MissingPermission")
    public void disconnectLocation(Context context) {
        try {
            LocationPermissions locationPermissions = new LocationPermissions();
            if (!locationPermissions.permissionsGranted(context)) {
                return;
            }
            if (isPlayServicesAvailable(context)) {
                if (googleApiClient != null && googleApiClient.isConnected()) {
                    if (fusedLocationListener != null) {
                        LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, fusedLocationListener);
                    }
                }
                if (googleApiClient != null) {
                    googleApiClient.disconnect();
                }
            } else {
                if (locationListener != null) {
                    try {
                        locationManager.removeUpdates(locationListener);
                    } catch (SecurityException ignored) {
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Null-aware provider comparison: two null providers count as equal, and a null first provider
     * never equals a non-null second.
     */
    private boolean providersEqual(String provider1, String provider2) {
        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }

    /**
     * Decides whether a new fix should replace the current best, and a null current best always
     * loses to it. A fix more than two minutes newer always wins, and one more than two minutes
     * older always loses. Inside that window it wins if it is more accurate, or newer and not less
     * accurate, or newer, from the same provider and at most 200 m less accurate.
     */
    private Boolean isBetterLocation(Location location, Location currentBestLocation) {
        if (currentBestLocation == null) {
            return true;
        }

        // Example: a same-provider fix 30 s newer (timeDelta 30000) with accuracy 50 m against 20
        // m gives accuracyDelta 30. It is less accurate, but by no more than 200, so it wins on
        // the last clause; from a different provider it would lose.
        long timeDelta = location.getTime() - currentBestLocation.getTime();
        boolean isSignificantlyNewer = timeDelta > 1000 * 60 * 2;
        boolean isSignificantlyOlder = timeDelta < -1000 * 60 * 2;
        boolean isNewer = timeDelta > 0;

        if (!isSignificantlyNewer) {
            if (isSignificantlyOlder) {
                return false;
            }

            // The float difference is truncated to int, so accuracies less than 1 m apart, e.g.
            // 20.4 against 20.0, give 0 and count as neither more nor less accurate.
            int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
            boolean isLessAccurate = accuracyDelta > 0;
            boolean isMoreAccurate = accuracyDelta < 0;
            boolean isSignificantlyLessAccurate = accuracyDelta > 200;

            boolean isFromSameProvider = providersEqual(location.getProvider(), currentBestLocation.getProvider());

            // && binds tighter than ||, so this reads as three separate alternatives joined by OR.
            return isMoreAccurate || isNewer && !isLessAccurate || isNewer && !isSignificantlyLessAccurate && isFromSameProvider;
        }
        return true;
    }

    @SuppressWarnings("MissingPermission")
    public void startLocationServices(final Context context, Location last, final LocationUpdate locationUpdate) {
        if (last != null) {
            lastLocation = last;
        }
        LocationPermissions locationPermissions = new LocationPermissions();

        if (isPlayServicesAvailable(context) && locationPermissions.permissionsGranted(context)){
            fusedLocationListener = new com.google.android.gms.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    if (isBetterLocation(location, lastLocation)) {
                        lastLocation = location;
                        locationUpdate.onLocation(lastLocation);
                    }
                }
            };

            // Create the LocationRequest object
            locationRequest = LocationRequest.create();
            // High-accuracy priority is set only when fine location is granted; with coarse
            // permission alone the request keeps its default priority.
            if (locationPermissions.fineLocationPermissionsGranted(context)) {
                locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            }
            locationRequest.setInterval(10 * 1000);        // 10 seconds
            locationRequest.setFastestInterval(5 * 1000);  // 5 seconds
            googleApiClient = new GoogleApiClient.Builder(context).addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                // The connection has been established
                @SuppressWarnings("MissingPermission")
                @Override
                public void onConnected(Bundle bundle) {
                    // On connect, a cached fused fix is reported straight away and periodic
                    // updates are not requested; updates are requested only when no cached fix
                    // exists.
                    Location fusedLocation = getFusedLastLocation();
                    if (fusedLocation != null) {
                        lastLocation = fusedLocation;
                        locationUpdate.onLocation(lastLocation);
                    } else {
                        try {
                            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, fusedLocationListener);
                        } catch(SecurityException ignored) {

                        }
                    }
                }
                @Override
                public void onConnectionSuspended(int i) {}
            }).addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                @Override
                public void onConnectionFailed(ConnectionResult connectionResult) {
                    if (connectionResult.hasResolution()) {
                        try {
                            // Start an Activity that tries to resolve the error
                            connectionResult.startResolutionForResult(new Activity(), 9000);
                        } catch (IntentSender.SendIntentException | NullPointerException e) {
                        }
                    }
                }
            }).addApi(LocationServices.API).build();
            // GoogleApiClient.connect is asynchronous, so fixes arrive later through onConnected
            // and the fused listener.
            connectClient();
        } else if (locationPermissions.permissionsGranted(context)) {
            // Fallback path: the fields set here are the ones disconnectLocation and
            // checkProviderStates use later.
            locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
            locationListener = new LocationListener() {
                public void onLocationChanged(Location location) {
                    if (isBetterLocation(location, lastLocation)) {
                        lastLocation = location;
                        locationUpdate.onLocation(lastLocation);
                    }}
                public void onStatusChanged(String provider, int status, Bundle extras) {}
                public void onProviderEnabled(String provider) {}
                public void onProviderDisabled(String provider) {}
            };

            // Each provider's cached fix is read in its own try block, so a provider that is
            // absent or refused leaves its fix null without stopping the other.
            Location gps_loc = null;
            Location net_loc = null;
            Exception ex = null;
            try {
                if (locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
                    try {
                        net_loc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    } catch (SecurityException e) {
                        ex = e;
                    }
                }
            } catch (Exception ignored) {

            }
            try {
                if (locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
                    try {
                        gps_loc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    } catch (SecurityException e) {
                        ex = e;
                    }
                }
            } catch (Exception ignored) {

            }

            // Picks the initial fix. With both present, the network fix wins only if
            // isBetterLocation prefers it over GPS; for example, a GPS fix three minutes older
            // makes the network fix win. With only one present, that one is used, and with none,
            // no callback fires.
            if (net_loc != null && gps_loc != null) {
                if (isBetterLocation(net_loc, gps_loc)) {
                    lastLocation = net_loc;
                } else {
                    lastLocation = gps_loc;
                }
                locationUpdate.onLocation(lastLocation);
            } else if (gps_loc == null) {
                if (net_loc != null) {
                    lastLocation = net_loc;
                    locationUpdate.onLocation(lastLocation);
                }
            } else {
                lastLocation = gps_loc;
                locationUpdate.onLocation(lastLocation);
            }

            checkProviderStates(context);

            // Registers the same listener on both providers with a 5000 ms minimum interval and a
            // 20 m minimum distance; fixes from either provider are filtered against the one
            // lastLocation.
            try {
                if (locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
                    try {
                        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 20, locationListener);
                    } catch (SecurityException e) {
                        ex = e;
                    }
                }
            } catch (Exception ignored) {

            }
            try {
                if (locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
                    try {
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 20, locationListener);
                    } catch (SecurityException e) {
                        ex = e;
                    }
                }
            } catch (Exception ignored) {

            }
        }
    }
}
