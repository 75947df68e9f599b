/*
 * Asks a remote service whether a speed test should run on the current Wi-Fi network, then reports
 * the answer through a listener. Background work runs in doInBackground: it checks the inputs,
 * builds a JSON body from the SSID, location, accuracy, optional provider, test type and hotel
 * ids, posts it, and reads the "check" flag from the reply. A positive reply that carries a
 * "wificheckId" also stores that id against the SSID through HotelIds. onPostExecute then forwards
 * the boolean on the main thread, turning a null result into false.
 */
package com.dalvetix.speedtest;

import android.content.Context;
import android.os.AsyncTask;

import com.dalvetix.speedspotapi.SpeedTestAPIExtras;
import com.dalvetix.support.ServerRequests;

import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class IsRelevantForSpeedTestingAsync extends AsyncTask<String, Object, Boolean> {
    /**
     * Receives the final answer. When null, the task still runs but nobody is told.
     */
    public SpeedTestAPIExtras.OnShouldSpeedTestBePerformed listener;
    public String ssid;
    public Double latitude, longitude;
    public Double horizontalAccuracy;
    public List<Integer> hotelIds;
    public String testType;
    public Context context;
    public IsRelevantForSpeedTestingAsync(Context context, SpeedTestAPIExtras.OnShouldSpeedTestBePerformed listener,
                                          String ssid, double latitude, double longitude, double horizontalAccuracy,
                                          List<Integer> hotelIds, String testType){
        this.listener = listener;
        this.ssid = ssid;
        this.latitude = latitude;
        this.longitude = longitude;
        this.horizontalAccuracy = horizontalAccuracy;
        this.hotelIds = hotelIds;
        this.context = context;
        this.testType = testType;
    }

    @Override public Boolean doInBackground(String... urls) {

        if (ssid == null) return false;
        if (latitude == null) return false;
        if (longitude == null) return false;
        if (horizontalAccuracy == null) return false;
        // Rejects the (0, 0) location only. For example lat 0, lon 0 returns false, while lat 0,
        // lon 5 goes on to the request.
        if (latitude.doubleValue() == longitude.doubleValue()) if (latitude == 0d) return false;

        try {
            JSONObject ssidObject = new JSONObject();
            ssidObject.put("ssid", ssid);
            ssidObject.put("lat", latitude);
            ssidObject.put("lon", longitude);
            // Sent as a whole number, so an accuracy of 12.7 is sent as 12.
            ssidObject.put("hAccuracy", horizontalAccuracy.intValue());
            String provider = new Identifier().appIdentifier(context);
            if (provider != null) ssidObject.put("provider", provider);
            if (testType != null) ssidObject.put("testType", testType);
            // Null ids are skipped, and the "hotelIds" key is left out entirely when no non-null
            // id remains, so an empty or all-null list sends nothing.
            if (hotelIds != null) {
                JSONArray hotelIdsJSON = new JSONArray();
                for (Integer hotelId: hotelIds
                ) {
                    if (hotelId != null) {
                        hotelIdsJSON.put(hotelId);
                    }
                }
                if (hotelIdsJSON.length() > 0) {
                    ssidObject.put("hotelIds",  hotelIdsJSON);
                }
            }

            String url = "https://api.network-service.example";
            String path = String.format(Locale.ENGLISH, "%s/wificheck", url);
            ServerRequests serverRequests = new ServerRequests();
            String result = serverRequests.postJsonRequestWithResponse(path, 10000, ssidObject);

            if (result == null) return false;
            JSONObject resultObject = new JSONObject(result);
            // The cast throws if "check" is not a boolean. The catch below turns that into false.
            if (resultObject.has("check") && (Boolean) resultObject.get("check")) {
                if (resultObject.has("wificheckId")) {
                    int checkId = resultObject.getInt("wificheckId");
                    HotelIds hotelIds = new HotelIds();
                    hotelIds.setLastCheckId(context, checkId, ssid);
                }
                return true;
            }

        } catch (Exception e){
            return false;
        }
        return false;
    }

    @Override public void onPostExecute(Boolean result) {
        if (result != null) {
            if (listener != null) {
                listener.onResult(result);
            }
        } else {
            if (listener != null) {
                listener.onResult(false);
            }
        }
    }
}
