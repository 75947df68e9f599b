/*
 * Keeps per-network test statistics in SharedPreferences as one JSON array per SSID, in a visible
 * store and a hidden store. Each record holds a position, a last test time, a test count, an
 * optional testNetwork flag and the BSSIDs seen. A record is matched by BSSID, ignoring case, or
 * else by lying within maxDistanceMeters of the given position. addSpeedTest writes through
 * storeTestRecord, which replaces the matched record or appends a new one. lastTested and
 * numberOfTests add NetworkInformation values to the matched record's values. findMatchingRecord
 * writes on a match, so the query methods can also update the stores.
 */
package com.dalvetix.speedtest;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalvetix.locationservices.Distance;
import com.dalvetix.support.CleanString;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeedTestStatistics {

    /**
     * Radius for position matching, shared by all instances; the test is strictly less than, so a
     * record exactly 2000 m away does not match.
     */
    public static int maxDistanceMeters = 2000;

    /**
     * Running mean that folds one new value into an average over number earlier values; e.g.
     * number 3, average 10.0 and value 14.0 give (30 + 14) / 4 = 11.0.
     */
    private double weightedAverage(Context context, int number, double average, double value) {
        return (((double)(number) * average + value) / ((double)(number + 1)));
    }

    /**
     * Starts from NetworkInformation's last-tested time for the SSID and raises it to the matched
     * record's last when that is later, e.g. 1000 and 5000 give 5000. With no match, stored
     * records present and no full position, it returns -1, because position matching could not be
     * tried; otherwise a non-positive value becomes 0.
     */
    private long computeLastTested(Context context, String ssid, String bssid, Double latitude, Double longitude, boolean visible) throws JSONException {
        long last = 0;
        if (visible) {
            last = new NetworkInformation(context).lastTestedInMillis(ssid);
        } else {
            last = new NetworkInformation(context).lastHiddenTestedInMillis(ssid);
        }
        JSONObject networkInformation = findMatchingRecord(context, ssid, bssid, latitude, longitude, visible);
        if (networkInformation != null && networkInformation.has("last")) {
            if (last <= networkInformation.getLong("last")) {
                last = networkInformation.getLong("last");
            }
        } else if (hasStoredRecords(context, ssid, visible) && (latitude == null || longitude == null)) {
            last = -1;
        } else if (last <= 0) {
            last = 0;
        }
        return last;
    }

    private JSONArray loadTestRecords(Context context, String ssid, boolean publicTests) throws JSONException {
        // publicTests picks the store: true reads SpeedTestStatistics, false reads
        // HSpeedTestStatistics. Returns null when the SSID has no entry, and throws JSONException
        // when the stored string is not a JSON array.
        SharedPreferences preferences = context.getSharedPreferences(publicTests ? "SpeedTestStatistics" : "HSpeedTestStatistics", Context.MODE_PRIVATE);
        String previousJSON = preferences.getString(ssid, null);
        JSONArray jsonArray = null;
        if (previousJSON != null) {
            jsonArray = new JSONArray(previousJSON);
        }
        return jsonArray;
    }

    /**
     * With no record, creates one holding the position and the single BSSID; a visible record also
     * gets the current time and a count of 1, while a hidden one starts at last 0 and tests 0.
     * With a record, it updates that object in place and returns it.
     */
    private JSONObject createOrUpdateRecord(Context context, JSONObject networkInformation, String bssid, Double latitude, Double longitude, boolean visible, boolean countTest, Boolean testNetwork) throws JSONException {
        if (networkInformation == null) {
            networkInformation = new JSONObject();
            if (latitude != null) {
                networkInformation.put("lat", latitude);
            }
            if (longitude != null) {
                networkInformation.put("lon", longitude);
            }
            if (visible) {
                networkInformation.put("last", System.currentTimeMillis());
            } else {
                networkInformation.put("last", 0);
            }
            if (visible) {
                networkInformation.put("tests", 1);
            } else {
                networkInformation.put("tests", 0);
            }
            if (testNetwork != null) {
                networkInformation.put("testNetwork", testNetwork);
            }
            JSONArray jsonArrayBSSIDs = new JSONArray();
            jsonArrayBSSIDs.put(bssid);
            networkInformation.put("BSSIDs", jsonArrayBSSIDs);
        } else {
            int numberOfTests = networkInformation.getInt("tests");
            // If the stored record or the given position lacks a coordinate, a complete given
            // position replaces the stored one. Only when both are complete and the store is
            // visible is the new position averaged in, weighted by the current test count.
            if (!networkInformation.has("lat") || !networkInformation.has("lon") || latitude == null || longitude == null) {
                if (latitude != null && longitude != null) {
                    networkInformation.put("lat", latitude);
                    networkInformation.put("lon", longitude);
                }
            } else if (visible) {
                // Stored position is the running average over all tests
                double lat = networkInformation.getDouble("lat");
                double lon = networkInformation.getDouble("lon");
                networkInformation.put("lat", weightedAverage(context, numberOfTests, lat, latitude));
                networkInformation.put("lon", weightedAverage(context, numberOfTests, lon, longitude));
            }
            // A lookup that updates a matched record does not count as a test.
            if (visible && countTest) {
                networkInformation.put("last", System.currentTimeMillis());
            }
            // tests is raised after the average above used the old count, so the new position gets
            // weight 1/(n+1). In the hidden store, neither last nor tests ever changes here.
            if (visible && countTest) {
                networkInformation.put("tests", numberOfTests + 1);
            }
            if (testNetwork != null) {
                networkInformation.put("testNetwork", testNetwork);
            }
            // The BSSID is added only if no stored entry equals it, ignoring case.
            JSONArray jsonArrayBSSIDs = networkInformation.getJSONArray("BSSIDs");
            boolean containsBSSID = false;
            for (int i = 0; i < jsonArrayBSSIDs.length(); i++) {
                if (jsonArrayBSSIDs.getString(i).equalsIgnoreCase(bssid)) {
                    containsBSSID = true;
                }
            }
            if (!containsBSSID) {
                jsonArrayBSSIDs.put(bssid);
                networkInformation.put("BSSIDs", jsonArrayBSSIDs);
            }
        }
        return networkInformation;
    }

    /**
     * Loads the SSID's array from the chosen store, finds the record to update by BSSID or by
     * position, and saves the array back. A finished visible test is also reported to
     * NetworkInformation via setTestFinished, with the SSID first passed through
     * CleanString.stringWithoutPathSeperators.
     */
    private void storeTestRecord(Context context, String ssid, String bssid, Double latitude, Double longitude, boolean visible, boolean finished, boolean countTest, Boolean testNetwork) throws JSONException {
        JSONArray jsonArray = loadTestRecords(context, ssid, visible);
        if (visible && finished) {
            new NetworkInformation(context).setTestFinished(new CleanString().stringWithoutPathSeperators(ssid));
        }
        if (jsonArray == null) {
            jsonArray = new JSONArray();
        } else {
            JSONObject networkInformation = null;
            int position = 0;
            // If several records hold the BSSID, the last one in array order is taken.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject networkInformation_ = jsonArray.getJSONObject(i);
                JSONArray jsonArrayBSSIDs = networkInformation_.getJSONArray("BSSIDs");
                for (int j = 0; j < jsonArrayBSSIDs.length(); j++) {
                    if (jsonArrayBSSIDs.getString(j).equalsIgnoreCase(bssid)) {
                        networkInformation = networkInformation_;
                        position = i;
                    }
                }
            }
            // No BSSID match: fall back to a record stored near the given position
            if (networkInformation == null && latitude != null && longitude != null) {
                Distance distance = new Distance();
                // Takes the last record within range in array order, which is not necessarily the
                // nearest.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject networkInformation_ = jsonArray.getJSONObject(i);
                    if (networkInformation_.has("lat") && networkInformation_.has("lon")) {
                        double distanceM = distance.distanceInM(networkInformation_.getDouble("lat"), networkInformation_.getDouble("lon"), latitude, longitude);
                        if (distanceM < maxDistanceMeters) {
                            networkInformation = networkInformation_;
                            position = i;
                        }
                    }
                }
            }
            // The matched record is removed by copying every other entry into a new array, and its
            // updated version is then appended, so recently updated records move to the end.
            if (networkInformation != null) {
                JSONArray jsonArray_ = new JSONArray();
                for (int i = 0; i < jsonArray.length(); i++) {
                    if (i != position) {
                        jsonArray_.put(jsonArray.get(i));
                    }
                }
                jsonArray = jsonArray_;
                jsonArray.put(createOrUpdateRecord(context, networkInformation, bssid, latitude, longitude, visible, countTest, testNetwork));
                saveTestRecords(context, ssid, jsonArray, visible);
                return;
            }
        }
        jsonArray.put(createOrUpdateRecord(context, null, bssid, latitude, longitude, visible, countTest, testNetwork));
        saveTestRecords(context, ssid, jsonArray, visible);
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so
     * later loads in the same process see the new array.
     */
    private void saveTestRecords(Context context, String ssid, JSONArray jsonArray, boolean visible) {
        SharedPreferences preferences = context.getSharedPreferences(visible ? "SpeedTestStatistics" : "HSpeedTestStatistics", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(ssid, jsonArray.toString()).apply();
    }

    /**
     * Adds NetworkInformation's test count for the SSID to the matched record's tests, e.g. 2 + 3
     * = 5. With no match, stored records present and no full position, it returns -1.
     */
    private int computeNumberOfTests(Context context, String ssid, String bssid, Double latitude, Double longitude, boolean visible) throws JSONException {
        int number = 0;
        if (visible) {
            number = new NetworkInformation(context).numberOfTests(ssid);
        } else {
            number = new NetworkInformation(context).numberOfHiddenTests(ssid);
        }
        JSONObject networkInformation = findMatchingRecord(context, ssid, bssid, latitude, longitude, visible);
        if (networkInformation != null && networkInformation.has("tests")) {
            number += networkInformation.getInt("tests");
        } else if (hasStoredRecords(context, ssid, visible) && (latitude == null || longitude == null)) {
            number = -1;
        }
        return number;
    }

    private boolean hasStoredRecords(Context context, String ssid, boolean publicTests) throws JSONException {
        JSONArray jsonArray = loadTestRecords(context, ssid, publicTests);
        if (jsonArray != null) {
            return true;
        }
        return false;
    }

    // Finds the record for a BSSID, or else one stored near the given position
    private JSONObject findMatchingRecord(Context context, String ssid, String bssid, Double latitude, Double longitude, boolean publicTests) throws JSONException {
        // Each match calls storeTestRecord with countTest false, which writes the given position
        // and BSSID to the store without counting a test. The object returned comes from the array
        // read at entry, so it shows the values from before those writes.
        JSONArray jsonArray = loadTestRecords(context, ssid, publicTests);
        if (jsonArray != null) {
            JSONObject networkInformation_ = null;
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject networkInformation = jsonArray.getJSONObject(i);
                JSONArray jsonArrayBSSIDs = networkInformation.getJSONArray("BSSIDs");
                for (int j = 0; j < jsonArrayBSSIDs.length(); j++) {
                    if (jsonArrayBSSIDs.getString(j).equalsIgnoreCase(bssid)) {
                        // On a BSSID match, the position is written back only when one was given
                        // and the record already has a lat or a lon.
                        if (latitude != null && longitude != null && (networkInformation.has("lat") || networkInformation.has("lon"))) {
                            storeTestRecord(context, ssid, bssid, latitude, longitude, publicTests, false, false, null);
                        }
                        networkInformation_ = networkInformation;
                    }
                }
            }
            if (networkInformation_ == null && latitude != null && longitude != null) {
                Distance distance = new Distance();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject networkInformation = jsonArray.getJSONObject(i);
                    if (networkInformation.has("lat") && networkInformation.has("lon")) {
                        double distanceM = distance.distanceInM(networkInformation.getDouble("lat"), networkInformation.getDouble("lon"), latitude, longitude);
                        // Every record in range triggers its own write, and the last one in range
                        // is the one returned.
                        if (distanceM < maxDistanceMeters) {
                            storeTestRecord(context, ssid, bssid, latitude, longitude, publicTests, false, false, null);
                            networkInformation_ = networkInformation;
                        }
                    }
                }
            }
            if (networkInformation_ != null) {
                return networkInformation_;
            }
        }
        return null;
    }

    /**
     * Always records the test in the hidden store, and also in the visible store when
     * alsoAddVisible is set. A JSONException is printed and rethrown as a NullPointerException;
     * the hidden write may already be saved when the visible one fails.
     */
    public void addSpeedTest(Context context, String ssid, String bssid, Double latitude, Double longitude, boolean alsoAddVisible, boolean finished, Boolean testNetwork) {
        try {
            storeTestRecord(context, ssid, bssid, latitude, longitude, false, finished, true, testNetwork);
            if (alsoAddVisible) {
                storeTestRecord(context, ssid, bssid, latitude, longitude, true, finished, true, testNetwork);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new NullPointerException();
        }
    }

    /**
     * True when findMatchingRecord finds a record by BSSID or position, which may also update that
     * record; a JSON error gives false.
     */
    public boolean hasMatch(Context context, String ssid, String bssid, Double latitude, Double longitude, boolean visible) {
        try {
            JSONObject jsonObject = findMatchingRecord(context, ssid, bssid, latitude, longitude, visible);
            if (jsonObject != null) {
                return true;
            }
            return false;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns computeLastTested's value (a time, 0 or -1); on a JSON error it prints the trace and
     * throws NullPointerException instead of returning.
     */
    public long lastTested(Context context, String ssid, String bssid, Double latitude, Double longitude, boolean visible) {
        try {
            return computeLastTested(context, ssid, bssid, latitude, longitude, visible);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        throw new NullPointerException();
    }

    /**
     * Returns the combined test count, where -1 marks stored records that could not be matched; a
     * JSON error throws NullPointerException, as in lastTested.
     */
    public int numberOfTests(Context context, String ssid, String bssid, Double latitude, Double longitude, boolean visible) {
        try {
            int number = computeNumberOfTests(context, ssid, bssid, latitude, longitude, visible);
            return number;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        throw new NullPointerException();
    }

    /**
     * True when NetworkInformation's networkTestedBefore (or networkHiddenTestedBefore for the
     * hidden store) is true, or when any stored entry exists for the SSID; a stored string that
     * fails to parse counts as no records.
     */
    public boolean ssidTestedCombined(Context context, String ssid, boolean visible) {
        if (visible) {
            if (!new NetworkInformation(context).networkTestedBefore(ssid)) {
                JSONArray jsonArray = null;
                try {
                    jsonArray = loadTestRecords(context, ssid, visible);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (jsonArray == null) {
                    return false;
                }
            }
        } else {
            if (!new NetworkInformation(context).networkHiddenTestedBefore(ssid)) {
                JSONArray jsonArray = null;
                try {
                    jsonArray = loadTestRecords(context, ssid, visible);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (jsonArray == null) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Three-valued result: false when NetworkInformation does not mark the SSID as a test network,
     * the matched record's stored testNetwork flag when it has one, and null when the record or
     * flag is missing or the JSON cannot be read.
     */
    public Boolean testWiFiNetwork(Context context, String ssid, String bssid, Double latitude, Double longitude, boolean visible) {
        boolean testNetwork = false;
        if (new NetworkInformation(context).testNetwork(ssid)) {
            try {
                JSONObject networkInformation = findMatchingRecord(context, ssid, bssid, latitude, longitude, visible);
                if (networkInformation != null && networkInformation.has("testNetwork")) {
                    testNetwork = networkInformation.getBoolean("testNetwork");
                } else {
                    return null;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        return testNetwork;
    }
}
