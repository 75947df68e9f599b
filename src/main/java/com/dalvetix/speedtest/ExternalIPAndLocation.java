/*
 * Asks the same public-IP service for the device's address and coordinates, returns them in a map,
 * and stores the latest latitude and longitude as floats in the "Location" preferences. Each field
 * is parsed in its own try block, so a missing or malformed field drops only that field.
 */
package com.dalvetix.speedtest;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalvetix.support.ServerRequests;

import java.util.HashMap;

import org.json.JSONObject;

public class ExternalIPAndLocation {

    public Context context;

    public Boolean cancelled = false;

    public void cancel(){
        cancelled = true;
    }

    private Boolean isCancelled(){
        return cancelled;
    }

    public ExternalIPAndLocation(Context mContext) {
        context = mContext;
    }

    /**
     * Returns null when cancelled before the request or when the request or JSON parsing fails.
     */
    public HashMap<String, Object> startExternalIP() {

        HashMap<String, Object> result = new HashMap<>();

        try{

            SharedPreferences myPrefs = context.getSharedPreferences("Settings", Context.MODE_PRIVATE);

            String url = myPrefs.getString("externalIPURL", "https://net.provider.example/isp");

            if(isCancelled()){
                return null;
            }

            String responseStr = new ServerRequests().getRequest(url, 2000);

            JSONObject response = new JSONObject(responseStr);

            try {
                // JSONObject.get throws for a missing key, so the catch, not the null check, is
                // what skips an absent field.
                if (response.get("query") != null) {
                    result.put("IP", response.get("query"));
                }
            } catch (Exception e) {
            }

            try {
                // A blank string is skipped, and a non-numeric value makes getDouble throw, so
                // only parsable coordinates are stored.
                if (response.get("lat") != null && !response.getString("lat").equalsIgnoreCase("")) {
                    Double lat = response.getDouble("lat");
                    result.put("gLat", lat);
                    // Stored under two keys with the same value.
                    result.put("lat", lat);

                    SharedPreferences prefs = context.getSharedPreferences("Location", Context.MODE_PRIVATE);
                    // apply writes asynchronously, and the float keeps less precision than the
                    // double put in the map.
                    prefs. edit().putFloat("LastLatitude", lat.floatValue()).apply();
                }
            } catch (Exception e) {
            }

            try {
                if (response.get("lon") != null && !response.getString("lon").equalsIgnoreCase("")) {
                    Double lon = response.getDouble("lon");
                    result.put("gLng", lon);
                    result.put("lon", lon);

                    SharedPreferences prefs = context.getSharedPreferences("Location", Context.MODE_PRIVATE);
                    prefs. edit().putFloat("LastLongitude", lon.floatValue()).apply();
                }
            } catch (Exception e) {
            }


        }catch(Exception e){

            return null;

        }

        return result;
    }

}
