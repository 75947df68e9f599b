/*
 * Builds the list of speed-test servers a test can use. getAllURLsFromParse fetches a JSON server
 * list and caches it in the "Settings" preferences, falling back to the cached copy or a built-in
 * list when the request returns null. Each entry becomes a map of coordinates, id and URLs, plus a
 * great-circle distance when a location is known. getAllURLsFromParseSortedByDistance orders those
 * maps nearest first. getURLsForClosesedThreeServersWithLocation takes up to three complete
 * entries, using the caller's location or an external-IP lookup, and otherwise falls back to one
 * default server built from stored settings.
 */
package com.dalvetix.speedtest;

import android.content.Context;
import android.location.Location;

import com.dalvetix.support.ServerRequests;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetURLs {

    public Context mContext;

    public GetURLs(Context ctx) {
        mContext = ctx;
    }

    private double toRadians(double input) {
        return input * Math.PI / 180;
    }

    /**
     * Computes the haversine great-circle distance on a sphere of radius 6371 km from coordinates
     * in degrees; one degree of latitude along a meridian gives 6371*π/180 ≈ 111.2 km.
     */
    private double distanceKm(Location l1, double lat2, double lon2) {
        double latitude = lat2 - l1.getLatitude();
        double longitude = lon2 - l1.getLongitude();

        latitude = toRadians(latitude);
        longitude = toRadians(longitude);

        double latitude1 = toRadians(l1.getLatitude());
        double latitude2 = toRadians(lat2);

        // a is the haversine of the central angle; b turns it back into that angle in radians,
        // which the radius scales to kilometres.
        double a = Math.pow(Math.sin(latitude / 2),2) + Math.pow(Math.sin(longitude / 2), 2) * (Math.cos(latitude1) * Math.cos(latitude2));
        double b = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));

        return 6371 * b;
    }

    private String getCachedServerList(Context ctx) {
        // The built-in JSON array is used both when ctx is null and when nothing has been cached
        // yet; it carries the same fields the parser reads.
        String s = (ctx != null) ? ctx.getSharedPreferences("Settings", Context.MODE_PRIVATE).getString("ServerListString", "[{\"location\":[103.842035,1.307523],\"id\":4,\"node_version\":\"0.12.5\",\"updated\":true,\"base\":\"Singapure\",\"uploadUrl\":\"http://www.server5.example/api/upload\",\"downloadUrl\":\"http://www.server5.example/testdata/\",\"latitude\":1.307523,\"longitude\":103.842035,\"uploadSize\":1,\"downloadSize\":\"testdata7250x7250.jpg\",\"objectId\":\"rKdLKQlZxp\",\"createdAt\":\"2016-07-27T17:03:43.649Z\",\"updatedAt\":\"2016-07-27T17:03:43.649Z\"},{\"location\":[-122.41803,37.749014],\"id\":6,\"node_version\":\"0.12.5\",\"updated\":true,\"base\":\"San Francisco\",\"uploadUrl\":\"http://www.server1.example/api/upload\",\"downloadUrl\":\"http://www.server1.example/testdata/\",\"latitude\":37.749014,\"longitude\":-122.41803,\"uploadSize\":1,\"downloadSize\":\"testdata7250x7250.jpg\",\"objectId\":\"sesYUs3kdw\",\"createdAt\":\"2016-07-27T17:03:43.649Z\",\"updatedAt\":\"2016-07-27T17:03:43.649Z\"},{\"location\":[4.891404,52.379117],\"id\":5,\"node_version\":\"0.12.5\",\"updated\":true,\"base\":\"Amsterdam\",\"uploadUrl\":\"http://www.server7.example/api/upload\",\"downloadUrl\":\"http://www.server7.example/testdata/\",\"latitude\":52.379117,\"longitude\":4.891404,\"uploadSize\":1,\"downloadSize\":\"testdata7250x7250.jpg\",\"objectId\":\"sGSj45L2gx\",\"createdAt\":\"2016-07-27T17:03:43.649Z\",\"updatedAt\":\"2016-07-27T17:03:43.649Z\"},{\"location\":[8.677248,50.119891],\"id\":7,\"node_version\":\"0.12.5\",\"updated\":true,\"base\":\"Frankfurt\",\"uploadUrl\":\"http://www.server2.example/api/upload\",\"downloadUrl\":\"http://www.server2.example/testdata/\",\"latitude\":50.119891,\"longitude\":8.677248,\"uploadSize\":1,\"downloadSize\":\"testdata7250x7250.jpg\",\"objectId\":\"tDDgkWS25V\",\"createdAt\":\"2016-07-27T17:03:43.649Z\",\"updatedAt\":\"2016-07-27T17:03:43.649Z\"},{\"location\":[-73.985861,40.749885],\"id\":1,\"node_version\":\"0.12.5\",\"updated\":true,\"base\":\"New York City\",\"uploadUrl\":\"http://www.server3.example/api/upload\",\"downloadUrl\":\"http://www.server3.example/testdata/\",\"latitude\":40.749885,\"longitude\":-73.985861,\"uploadSize\":1,\"downloadSize\":\"testdata7250x7250.jpg\",\"objectId\":\"3zdDnVvmmK\",\"createdAt\":\"2016-07-27T17:03:43.649Z\",\"updatedAt\":\"2016-07-27T17:03:43.649Z\"},{\"location\":[-0.117735,51.511551],\"id\":2,\"node_version\":\"0.12.5\",\"updated\":true,\"base\":\"London\",\"uploadUrl\":\"http://www.server4.example/api/upload\",\"downloadUrl\":\"http://www.server4.example/testdata/\",\"latitude\":51.511551,\"longitude\":-0.117735,\"uploadSize\":1,\"downloadSize\":\"testdata7250x7250.jpg\",\"objectId\":\"Rd9WjOVcgJ\",\"createdAt\":\"2016-07-27T17:03:43.649Z\",\"updatedAt\":\"2016-07-27T17:03:43.649Z\"},{\"location\":[77.595877,12.973911],\"id\":3,\"node_version\":\"0.12.5\",\"updated\":true,\"base\":\"Bangelore\",\"uploadUrl\":\"http://www.server6.example/api/upload\",\"downloadUrl\":\"http://www.server6.example/testdata/\",\"latitude\":12.973911,\"longitude\":77.595877,\"uploadSize\":1,\"downloadSize\":\"testdata7250x7250.jpg\",\"objectId\":\"eam6BMGumi\",\"createdAt\":\"2016-07-27T17:03:43.649Z\",\"updatedAt\":\"2016-07-27T17:03:43.649Z\"}]") : "[{\"location\":[103.842035,1.307523],\"id\":4,\"node_version\":\"0.12.5\",\"updated\":true,\"base\":\"Singapure\",\"uploadUrl\":\"http://www.server5.example/api/upload\",\"downloadUrl\":\"http://www.server5.example/testdata/\",\"latitude\":1.307523,\"longitude\":103.842035,\"uploadSize\":1,\"downloadSize\":\"testdata7250x7250.jpg\",\"objectId\":\"rKdLKQlZxp\",\"createdAt\":\"2016-07-27T17:03:43.649Z\",\"updatedAt\":\"2016-07-27T17:03:43.649Z\"},{\"location\":[-122.41803,37.749014],\"id\":6,\"node_version\":\"0.12.5\",\"updated\":true,\"base\":\"San Francisco\",\"uploadUrl\":\"http://www.server1.example/api/upload\",\"downloadUrl\":\"http://www.server1.example/testdata/\",\"latitude\":37.749014,\"longitude\":-122.41803,\"uploadSize\":1,\"downloadSize\":\"testdata7250x7250.jpg\",\"objectId\":\"sesYUs3kdw\",\"createdAt\":\"2016-07-27T17:03:43.649Z\",\"updatedAt\":\"2016-07-27T17:03:43.649Z\"},{\"location\":[4.891404,52.379117],\"id\":5,\"node_version\":\"0.12.5\",\"updated\":true,\"base\":\"Amsterdam\",\"uploadUrl\":\"http://www.server7.example/api/upload\",\"downloadUrl\":\"http://www.server7.example/testdata/\",\"latitude\":52.379117,\"longitude\":4.891404,\"uploadSize\":1,\"downloadSize\":\"testdata7250x7250.jpg\",\"objectId\":\"sGSj45L2gx\",\"createdAt\":\"2016-07-27T17:03:43.649Z\",\"updatedAt\":\"2016-07-27T17:03:43.649Z\"},{\"location\":[8.677248,50.119891],\"id\":7,\"node_version\":\"0.12.5\",\"updated\":true,\"base\":\"Frankfurt\",\"uploadUrl\":\"http://www.server2.example/api/upload\",\"downloadUrl\":\"http://www.server2.example/testdata/\",\"latitude\":50.119891,\"longitude\":8.677248,\"uploadSize\":1,\"downloadSize\":\"testdata7250x7250.jpg\",\"objectId\":\"tDDgkWS25V\",\"createdAt\":\"2016-07-27T17:03:43.649Z\",\"updatedAt\":\"2016-07-27T17:03:43.649Z\"},{\"location\":[-73.985861,40.749885],\"id\":1,\"node_version\":\"0.12.5\",\"updated\":true,\"base\":\"New York City\",\"uploadUrl\":\"http://www.server3.example/api/upload\",\"downloadUrl\":\"http://www.server3.example/testdata/\",\"latitude\":40.749885,\"longitude\":-73.985861,\"uploadSize\":1,\"downloadSize\":\"testdata7250x7250.jpg\",\"objectId\":\"3zdDnVvmmK\",\"createdAt\":\"2016-07-27T17:03:43.649Z\",\"updatedAt\":\"2016-07-27T17:03:43.649Z\"},{\"location\":[-0.117735,51.511551],\"id\":2,\"node_version\":\"0.12.5\",\"updated\":true,\"base\":\"London\",\"uploadUrl\":\"http://www.server4.example/api/upload\",\"downloadUrl\":\"http://www.server4.example/testdata/\",\"latitude\":51.511551,\"longitude\":-0.117735,\"uploadSize\":1,\"downloadSize\":\"testdata7250x7250.jpg\",\"objectId\":\"Rd9WjOVcgJ\",\"createdAt\":\"2016-07-27T17:03:43.649Z\",\"updatedAt\":\"2016-07-27T17:03:43.649Z\"},{\"location\":[77.595877,12.973911],\"id\":3,\"node_version\":\"0.12.5\",\"updated\":true,\"base\":\"Bangelore\",\"uploadUrl\":\"http://www.server6.example/api/upload\",\"downloadUrl\":\"http://www.server6.example/testdata/\",\"latitude\":12.973911,\"longitude\":77.595877,\"uploadSize\":1,\"downloadSize\":\"testdata7250x7250.jpg\",\"objectId\":\"eam6BMGumi\",\"createdAt\":\"2016-07-27T17:03:43.649Z\",\"updatedAt\":\"2016-07-27T17:03:43.649Z\"}]";
        return s;
    }

    private void cacheServerList(Context ctx, String serverListString) {
        // Stores the raw response string unchanged; it is parsed only when read back.
        ctx.getSharedPreferences("Settings", Context.MODE_PRIVATE).edit().putString("ServerListString", serverListString).apply();
    }

    public ArrayList<HashMap<String, Object>> getAllURLsFromParse(Location lastLocation) {
        ArrayList<HashMap<String, Object>> returnList = null;
        ServerRequests sr = new ServerRequests();
        JSONArray serverArray = null;
        // A null answer, whatever its cause, switches to the cached list; any non-null answer
        // replaces the cache before it is parsed.
        String serverList = sr.getRequest(String.format(Locale.ENGLISH, "%s/servers", "https://api.serverlist.example"), 4000);
        if (serverList == null) {
            serverList = getCachedServerList(mContext);
        } else {
            cacheServerList(mContext, serverList);
        }
        try {
            // On a parse failure serverArray stays null and an empty list is returned, so callers
            // never get null.
            serverArray = new JSONArray(serverList);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (serverArray != null) {
            // Return all URLs
            returnList = new ArrayList<>();
            for(int i = 0; i < serverArray.length(); i++) {
                // An entry lacking latitude, longitude, id or a URL field throws inside this block
                // and is left out, while the remaining entries are still processed.
                try {
                    final JSONObject jo = (JSONObject)serverArray.get(i);
                    final HashMap<String, Object> hm = new HashMap<>();
                    hm.put("ServerLatitude", jo.getDouble("latitude"));
                    hm.put("ServerLongitude", jo.getDouble("longitude"));
                    if (lastLocation != null) {
                        // ServerDistance exists only when a location was passed, and the sort
                        // depends on it.
                        final Double d = distanceKm(lastLocation, jo.getDouble("latitude"), jo.getDouble("longitude"));
                        hm.put("ServerDistance", d);
                    }
                    // The id is stored as a String, the same type as the "StandardServer" id of
                    // the default entry.
                    hm.put("ServerID", "" + jo.getInt("id"));
                    hm.put("dURL", jo.getString("downloadUrl"));
                    hm.put("dFilename", jo.getString("downloadSize"));
                    hm.put("uURL", jo.getString("uploadUrl"));
                    returnList.add(hm);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e2) { e2.printStackTrace(); }
            }
        } else {
            returnList = new ArrayList<>();
        }

        return returnList;
    }

    /**
     * Sorts the fetched list in place, nearest first. Pairs where either map lacks a Double
     * distance compare as equal. With a null location no map has one, and because Collections.sort
     * is stable, the fetch order is kept.
     */
    public ArrayList<HashMap<String, Object>> getAllURLsFromParseSortedByDistance(Location lLocation) {
        // Return all URLs
        ArrayList<HashMap<String, Object>> returnList = getAllURLsFromParse(lLocation);

        // Sort by distance
        Collections.sort(returnList, new Comparator() {
            // Orders by ServerDistance only when both values are Doubles; any other pair counts as
            // equal.
            public int compareDistances(final HashMap<String, Object> hm1, final HashMap<String, Object> hm2) {
                if (hm1.get("ServerDistance") != null && hm2.get("ServerDistance") != null &&
                        hm1.get("ServerDistance") instanceof Double && hm2.get("ServerDistance") instanceof Double) {
                    return ((Double) hm1.get("ServerDistance")).compareTo((Double) hm2.get("ServerDistance"));
                }
                return 0;
            }

            @Override
            public int compare(Object o1, Object o2) {
                return compareDistances((HashMap<String, Object>)o1, (HashMap<String, Object>)o2);
            }
        });

        return returnList;
    }

    /**
     * Returns one to three server maps. The fallback server's URLs come from the "dURL",
     * "dFilename" and "uURL" keys in "Settings", with built-in values when unset. It is used only
     * when no location can be found or no fetched entry has all three URL fields.
     */
    public ArrayList<HashMap<String, Object>> getURLsForClosesedThreeServersWithLocation(Location lastLocation) {
        // Default Server
        final String dURLDefault = mContext.getSharedPreferences("Settings", Context.MODE_PRIVATE).getString("dURL", "http://files.cdn.example/");
        final String dFilenameDefault = mContext.getSharedPreferences("Settings", Context.MODE_PRIVATE).getString("dFilename", "testdata3000x3000.jpg");
        final String uURLDefault = mContext.getSharedPreferences("Settings", Context.MODE_PRIVATE).getString("uURL", "http://upload.cdn.example/upload/upload_cf.php");

        final HashMap<String, Object> defaultServer = new HashMap<>();
        defaultServer.put("ServerLatitude", 0.0);
        defaultServer.put("ServerLongitude", 0.0);
        defaultServer.put("ServerID", "StandardServer");
        defaultServer.put("dURL", dURLDefault);
        defaultServer.put("dFilename", dFilenameDefault);
        defaultServer.put("uURL", uURLDefault);

        final ArrayList<HashMap<String, Object>> returnList = new ArrayList<>();

        Location lLocation = lastLocation;
        if (lLocation == null) {
            // Without a passed location, one is derived from an external-IP lookup; lat and lon
            // are read through Number, so any boxed numeric type works.
            ExternalIPAndLocation eial = new ExternalIPAndLocation(mContext);
            final HashMap<String, Object> locationResult = eial.startExternalIP();
            // A failed lookup answers null: the default server below is used then.
            if (locationResult != null && locationResult.get("lat") != null && locationResult.get("lon") != null) {
                lLocation = new Location("");
                lLocation.setLatitude(((Number) locationResult.get("lat")).doubleValue());
                lLocation.setLongitude(((Number)locationResult.get("lon")).doubleValue());
            }
        }

        if (lLocation != null) {
            // Sort by distance
            ArrayList<HashMap<String, Object>> allSorted = getAllURLsFromParseSortedByDistance(lLocation);

            // Walks the list nearest first and returns at the third accepted entry, so at most
            // three servers come back.
            for(final HashMap<String, Object> server : allSorted) {
                // Skip entries with missing values
                if (server != null && server.get("dURL") != null && server.get("dFilename") != null && server.get("uURL") != null) {
                    returnList.add(server);

                    if (returnList.size() >= 3) {
                        return returnList;
                    }
                }
            }
            // One or two usable servers are returned as they are, without the default.
            if (returnList.size() > 0) {
                return returnList;
            }
        }

        // Return just the default
        returnList.add(defaultServer);
        return returnList;
    }
}
