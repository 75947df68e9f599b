/*
 * Finds a best test server in the background and stores its details. doInBackground takes the
 * location given to the constructor, or else the last known device location, or else coordinates
 * looked up from the external IP, then hands the server list to PingMethod's ping search. With a
 * location the list comes sorted by distance, otherwise unsorted. onPostExecute then saves each
 * non-null server field to the "BackupTestServer" preferences.
 */
package com.dalvetix.speedtest;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;

import com.dalvetix.locationservices.GetLastKnownLocationWaitForResult;

import java.util.ArrayList;
import java.util.HashMap;

public class DetermineBestServer extends AsyncTask<String,  HashMap<String, Object>,  HashMap<String, Object>>{
    public Location location;
    public Context context;

    public DetermineBestServer(Context context, Location location){
        this.context = context;
        this.location = location;
    }

    public HashMap<String, Object>  doInBackground(final String... args) {
        // variable for return values
        HashMap<String, Object> successParameters;

        final PingMethod pingMethod = new PingMethod();
        try {
            // Only reached without a location from the constructor; a null result falls through to
            // the IP lookup below.
            if (location == null){
                // get the location
                location = new GetLastKnownLocationWaitForResult().GetLastKnownLocationWaitForResult(context,false);
            }
            if (location == null){
                // get location from external IP
                HashMap<String, Object> externalIPAndLocation;
                externalIPAndLocation = new ExternalIPAndLocation(context).startExternalIP();
                // if valid coordinates are returned, mimic a location otherwise forget about it
                if (externalIPAndLocation!=null && externalIPAndLocation.get("lat")!=null && externalIPAndLocation.get("lon")!= null){
                    location = new Location("");
                    location.setLatitude((Double)externalIPAndLocation.get("lat"));
                    location.setLongitude((Double)externalIPAndLocation.get("lon"));
                    // An empty-provider Location is built from the looked-up coordinates, with its
                    // accuracy set to 999 meters.
                    location.setAccuracy(999);
                }
            }
        } catch (Exception e) {
            // A failure in either lookup is only printed; the server search below still runs,
            // unsorted if no location was found.
            e.printStackTrace();
        }
        // find the best server by ping
        try {
            // The second argument is true exactly when a location exists, which is when
            // getServerList sorts the list by distance. If the search throws, null is returned and
            // onPostExecute saves nothing.
            successParameters = pingMethod.bestServerOfListByPing(getServerList(),(location!=null),3, null);
        }catch (Exception e){
            e.printStackTrace();
            successParameters = null;
        }

        return successParameters;
    }

    public ArrayList<HashMap<String, Object>> getServerList(){
        // if location is available, sort serverList by distance from this location
        if (location!=null)
            return new GetURLs(context).getAllURLsFromParseSortedByDistance(location);
        else // else get serverList from Parse Server, without sorting
            return new GetURLs(context).getAllURLsFromParse(null);

    }

    //
    // Save the values of the best server
    //
    public void onPostExecute( HashMap<String, Object> successParameters) {
        // save the best server as backup test server
        if (context != null && successParameters != null) {
            // Runs on the UI thread after doInBackground. Each non-null value is written under its
            // own key with a separate apply, so a null field leaves the value stored earlier in
            // place; a value that is not a String throws ClassCastException on the cast.
            if (successParameters.get("dURL")!=null)
                context.getSharedPreferences("BackupTestServer", Context.MODE_PRIVATE).edit().putString("dURL", (String) successParameters.get("dURL")).apply();
            if (successParameters.get("uURL")!=null)
                context.getSharedPreferences("BackupTestServer", Context.MODE_PRIVATE).edit().putString("uURL", (String) successParameters.get("uURL")).apply();
            if (successParameters.get("ServerID")!=null)
                context.getSharedPreferences("BackupTestServer", Context.MODE_PRIVATE).edit().putString("ServerID", (String) successParameters.get("ServerID")).apply();
            if (successParameters.get("dFilename")!=null)
                context.getSharedPreferences("BackupTestServer", Context.MODE_PRIVATE).edit().putString("dFilename", (String) successParameters.get("dFilename")).apply();
            if (successParameters.get("uFilename")!=null)
                context.getSharedPreferences("BackupTestServer", Context.MODE_PRIVATE).edit().putString("uFilename", (String) successParameters.get("uFilename")).apply();
        }
    }
}
