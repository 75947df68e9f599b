/*
 * Fetches a single location through the Google Play services fused provider and reports it through
 * an OnLocation callback. The constructor builds and connects the client; once connected, it takes
 * the cached last location and returns it at once if updates were not asked for or if it is recent
 * and accurate enough. Otherwise it requests updates, keeps the best fix seen so far in
 * lastLocation, and finishes on the first fresh fix or when the timeout timer runs out, passing
 * whatever it has, which may be null. disconnect clears connected, which keeps the timer from
 * reporting again after a fresh fix.
 */
package com.dalvetix.locationservices;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.CountDownTimer;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.LocationServices;

/**
 * Provides a fresh/accurate location, requesting updates only if needed.
 * Updates stop once a fresh location is found or the countdown timer expires.
 */

public class GetLastKnownLocation {

    /**
     * Shared by the update listener and the timer and reported as is, so it may be null or stale.
     */
    public Location lastLocation = null;
    public Context context;
    public GoogleApiClient googleApiClient;
    public LocationListener locationListener;
    public LocationRequest locationRequest;
    /**
     * How long, in ms, the update phase runs before the best fix so far is reported.
     */
    public long timeoutMs = 5000;
    /**
     * Set when the client connects and cleared by disconnect; the timer reports only while it is
     * true.
     */
    public boolean connected = false;
    /**
     * Accuracy radius in metres; a fix whose getAccuracy is larger fails both the fresh and the
     * recent checks.
     */
    public float desiredAccuracy = 100;//Aim for 100m
    /**
     * A fix counts as fresh during the update phase if it is under a minute old; the cached fix
     * only needs to be under maxRecentAgeMs.
     */
    public long maxFreshAgeMs = 60000;//1 minute
    public long maxRecentAgeMs = 300000;//5 minutes


    public interface OnLocation{
        void onLocation(Location location);
        void connectionFailed();
    }

    public GetLastKnownLocation(final Context context, boolean startUpdates, final OnLocation listener){


        this.context = context;

        // The listener is called without a null check, so it must not be null; on failure no
        // client is built, and connect and disconnect then do nothing.
        if(context == null || !isPlayServicesAvailable(context)){listener.connectionFailed();return;}

        googleApiClient = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle bundle) {

                        connected = true;

                        // If startUpdates is false, this cached fix is returned whatever its age
                        // or accuracy, even when it is null.
                        lastLocation =  getLastLocation();

                        //Return if we can
                        if(!startUpdates || isRecentLocation(lastLocation)){listener.onLocation(lastLocation);disconnect();return;}


                        LocationPermissions lp = new LocationPermissions();

                        //Check permission state
                        locationRequest = LocationRequest.create();

                        // Without fine permission the request keeps its default priority.
                        if(lp.fineLocationPermissionsGranted(context)) {
                            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                        }

                        // Asks for a fix every second but accepts them as often as every 100 ms.
                        locationRequest.setInterval(1000);
                        locationRequest.setFastestInterval(100);

                        locationListener = new LocationListener() {
                            @Override
                            public void onLocationChanged(Location location) {
                                // A fix replaces lastLocation only if it is better, and the caller
                                // is told only when that new best fix is also fresh; otherwise
                                // waiting goes on until the timer fires.
                                if(isBetterLocation(location, lastLocation)){
                                    lastLocation = location;
                                    if(isFreshLocation(lastLocation)){

                                        listener.onLocation(lastLocation);
                                        disconnect();
                                    }
                                }
                            }
                        };

                        try {
                            // If permission is missing, the SecurityException is swallowed and no
                            // updates arrive, so the timer later reports the cached fix.
                            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient,locationRequest,locationListener);
                        }catch (SecurityException e){}

                        //Stop updates once the timer expires
                        CountDownTimer locationTimer = new CountDownTimer(timeoutMs,timeoutMs) {
                            // The tick interval equals the total time, so onTick has nothing to do
                            // and onFinish fires once after timeoutMs.
                            @Override
                            public void onTick(long millisUntilDone) {}
                            @Override
                            public void onFinish() {
                                //Delete updates
                               if(connected){
                                   // Reached only if no fresh fix arrived, because that path
                                   // disconnects and clears connected first.
                                   listener.onLocation(lastLocation);
                                   disconnect();
                               }
                            }
                        };
                        locationTimer.start();
                    }

                    @Override
                    public void onConnectionSuspended(int i) {}
                })
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult connectionResult) {
                        // The caller gets connectionFailed instead of onLocation.
                        listener.connectionFailed();
                    }
                })
                .addApi(LocationServices.API)
                .build();
        // Connecting is asynchronous; all further work happens in the callbacks above.
        connect();
    }

    private boolean isPlayServicesAvailable(Context context){
        if(context == null)return false;
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    public void connect(){
        if(googleApiClient!=null){
            googleApiClient.connect();
        }
    }

    public void disconnect(){
        connected = false;
        // Updates are removed only while the client is connected, and the client is disconnected
        // in either case.
        if (googleApiClient != null && googleApiClient.isConnected()) {
            if(locationListener!=null){
                LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, locationListener);
            }
        }
        if(googleApiClient!=null) {
            googleApiClient.disconnect();
        }
    }

    public Location getLastLocation(){

        // googleApiClient must be non-null, so this must not be called after the early failure
        // return in the constructor.
        if(googleApiClient.isConnected()){
            Location l = null;
            try {
                l = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
                if (l != null) {
                    return l;
                }
            }catch(SecurityException e){
            }
        }
        // Null when the client is disconnected, when there is no cached fix, or when location
        // permission is missing.
        return null;
    }

    private boolean isFreshLocation(Location location){

        if(location==null){
            return false;
        }

        if(location.getAccuracy() > desiredAccuracy){
            return false;
        }

        // Example: a 50 m fix taken 30 s ago passes (30000 + 60000 is later than now); the same
        // fix at 61 s old fails.
        if(location.getTime() + maxFreshAgeMs > System.currentTimeMillis()){
            return true;
        }

        return false;
    }

    private boolean isRecentLocation(Location location){

        if(location==null){
            return false;
        }

        // The same test as freshness but with a five-minute window, so a cached fix 3 minutes old
        // at 80 m ends the lookup without any updates.
        if(location.getTime() + maxRecentAgeMs > System.currentTimeMillis() && location.getAccuracy() <= desiredAccuracy){
            return true;
        }

        return false;
    }

    private Boolean isBetterLocation(Location location, Location lastLocation) {

        long SIXTY_SECONDS = 60000;
        boolean isMoreAccurate = false;

        if (lastLocation == null) {
            // If there is no previous location, this location is better by default
            return true;
        }

        // A positive timeDelta means the new fix is newer.
        final long timeDelta = location.getTime() - lastLocation.getTime();
        final boolean isSignificantlyNewer = timeDelta > SIXTY_SECONDS;
        final boolean isSignificantlyOlder = timeDelta < -SIXTY_SECONDS;
        final boolean isNewer = timeDelta > 0;

        // The cast to int truncates toward zero, so a fix only 0.5 m more accurate gives 0 and
        // does not count as more accurate.
        final int accuracyDelta = (int) (location.getAccuracy() - lastLocation.getAccuracy());

        if (accuracyDelta < 0) {
            isMoreAccurate = true;
        }

        // Within 60 s of each other, a newer fix wins unless its radius is more than 200 m worse,
        // and an older one wins only if it is more accurate; for example, a fix 10 s newer at 250
        // m against 30 m has a delta of 220 and is rejected.
        if (!isSignificantlyNewer && !isSignificantlyOlder) {
            if (isNewer && accuracyDelta <= 200) {
                return  true;
            }else if(isMoreAccurate){
                return true;
            }
            return false;
        }
        // A significantly newer location is better, a significantly older one is not
        return isSignificantlyNewer;
    }
}
