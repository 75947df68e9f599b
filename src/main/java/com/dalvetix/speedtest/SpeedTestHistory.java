/*
 * Keeps the local history of speed test results in a database reached through DatabaseSingleton,
 * and mirrors it with a logged-in user's tests on a remote server. Results come in three ways:
 * from a HashMap produced on the device (addSpeedTestToHistory), from a legacy JSON string in
 * shared preferences, or from server JSON objects (parseAndInsert). Reading the history first runs
 * the legacy conversion and then may start a background sync. The static updating flag and
 * lastCheckedWithServer timestamp gate that sync. Deletes and comment edits change the local row
 * first and then, when logged in, post the change to the server; screens learn of new data through
 * two local broadcasts.
 */
package com.dalvetix.speedtest;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvetix.database.DatabaseSingleton;
import com.dalvetix.database.SpeedTest;
import com.dalvetix.support.CrashlyticsHelper;
import com.dalvetix.support.ServerRequests;
import com.dalvetix.support.User;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Instance methods keep no instance state, so every new SpeedTestHistory() shares the static sync
 * state below with all others.
 */
public class SpeedTestHistory {

    /**
     * True while an UpdateServerTask is between onPreExecute and onSyncDone; syncIfDue starts no
     * new sync while it is set.
     */
    public static boolean updating = false;
    /**
     * Wall-clock milliseconds of the last started server sync. The value 0 means none has started
     * yet, which makes the next syncIfDue due at once; a forced history read resets it to 0.
     */
    public static long lastCheckedWithServer = 0;

    /**
     * Returns the value just stored so callers can use it in an expression.
     */
    public static boolean setUpdating(boolean up) {
        updating = up;

        return updating;
    }

    /**
     * One shared Gson instance, used for the legacy history string and for the histogram arrays in
     * server JSON.
     */
    public static Gson gson = new Gson();

    /**
     * Fires both broadcasts, history first and then analytics, so listeners for either can reload
     * after data changed.
     */
    public static void sendForUpdates(Context context) {

        sendHistoryUpdate(context);

        sendAnalyticsUpdate(context);
    }

    /**
     * LocalBroadcastManager delivers the HistoryUpdate action only to receivers registered inside
     * this app process; no extras are attached.
     */
    public static void sendHistoryUpdate(Context context) {

        Log.e("History", "Update History");

        Intent intent = new Intent("HistoryUpdate");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Unlike the history broadcast, this one carries the boolean extra StartUpdate set to true.
     */
    public static void sendAnalyticsUpdate(Context context) {

        Log.e("History", "Update Analytics");

        Intent intent = new Intent("AnalyticsDashboardUpdate");
        intent.putExtra("StartUpdate", true);

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    //Add new speed test result to speed test history
    public SpeedTest addSpeedTestToHistory(HashMap<String, Object> entry, Context context) {

        // Copies each known key from the map into a new SpeedTest, inserts it and returns it; an
        // absent key gives null and that null is passed on to the setter. Key spelling matters:
        // most keys are capitalised, but downloadedData, uploadedData, os, versionString,
        // provider, userId and databaseId are not, and convertOldHistory feeds legacy maps through
        // these same keys.
        SpeedTest newTest = new SpeedTest();

        newTest.setSSID(entry.get("SSID"));
        newTest.setBSSID(entry.get("BSSID"));
        newTest.setPing(entry.get("Ping"));
        newTest.setDownload(entry.get("Download"));
        newTest.setUpload(entry.get("Upload"));
        newTest.setDownloadHistogram(entry.get("DownloadHistogram"));
        newTest.setUploadHistogram(entry.get("UploadHistogram"));
        newTest.setDownloadedData(entry.get("downloadedData"));
        newTest.setUploadedData(entry.get("uploadedData"));
        newTest.setIp(entry.get("IP"));
        newTest.setIpType(entry.get("IPType"));
        newTest.setInternalIp(entry.get("InternalIP"));
        newTest.setConnectionType(entry.get("Connection"));
        newTest.setConnectionSub(entry.get("ConnectionSub"));
        newTest.setSignalStrength(entry.get("SignalStrength"));
        newTest.setEncryptionType(entry.get("EncryptionType"));
        newTest.setCarrier(entry.get("Carrier"));

        // When setLocation returns false, the separate Latitude and Longitude keys are used
        // instead.
        if (!newTest.setLocation(entry.get("Location"))) {

            newTest.setLatitude(entry.get("Latitude"));

            Log.e("Latitude", "" + entry.get("Latitude"));

            newTest.setLongitude(entry.get("Longitude"));

            Log.e("Longitude", "" + entry.get("Longitude"));
        }
        newTest.setComment(entry.get("Comment"));
        newTest.setDevice(entry.get("Device"));

        // An entry without an os key is recorded as Android.
        if (entry.get("os") == null) {
            newTest.setOs("Android");
        }

        // The OS version is read from the key Android, not from a key named after the field.
        newTest.setOsVersion(entry.get("Android"));
        newTest.setVersion(entry.get("versionString"));
        // A millisecond timestamp takes precedence over TestDate; when both are absent, no date is
        // set here.
        if (entry.get("TestDateInMillis") != null) {
            newTest.setTestDateInMillis(entry.get("TestDateInMillis"));
        }
        else if (entry.get("TestDate") != null) {
            newTest.setTestDate(entry.get("TestDate"));
        }
        newTest.setTestType(entry.get("TestType"));
        newTest.setProvider(entry.get("provider"));
        newTest.setUserId(entry.get("userId"));
        newTest.setDatabaseId(entry.get("databaseId"));
        // Marks the row as produced on this device; parseAndInsert, which stores server rows, does
        // not call setLocalTest.
        newTest.setLocalTest(true);

        DatabaseSingleton.getInstance().getSpeedTestDatabase(context).speedTestDAO().insert(newTest);

        return newTest;
    }

    //Get previous speed test results from speed test history
    public List<SpeedTest> getSpeedTestHistory(Context mContext, String ssid, String connectionType, String symbol, Long fromDate, Long toDate, Boolean force) {

        // Picks one DAO query from the pattern of non-null filters, each query capped at 500 rows.
        // The logged-in user's id acts as an extra filter; ssid, connectionType and symbol are
        // used one at a time, each optionally with a date range. Example: ssid Home, no dates,
        // logged out calls getAllWithSSID(Home, 500), and the same call while logged in calls
        // getAllWithSSIDUserId.
        List<SpeedTest> speedTests;

        Integer userId = null;

        // A logged-out user leaves userId null, so only the queries without a user filter can be
        // chosen.
        if (User.loggedIn(mContext)) {
            userId = User.getUserId(mContext);
        }

        //In case of a forced update, reset server check for the last update
        if (force != null) {
            // A null force is treated like false; true makes syncIfDue below see the sync as
            // overdue.
            if (force) {
                lastCheckedWithServer = 0;
            }
        }

        // Conversion runs before the query so that legacy entries are already in the database for
        // the first read.
        convertOldHistory(mContext);

        // The sync runs in the background, so rows it brings in are not part of this call's
        // result; its completion broadcasts HistoryUpdate instead.
        syncIfDue(mContext);

        DatabaseSingleton databaseSingleton = DatabaseSingleton.getInstance();
        // A one-sided range is completed: only fromDate gives fromDate up to now, and only toDate
        // gives 0 up to toDate, so the interval queries always receive both bounds.
        if (fromDate != null && toDate == null) {
            toDate = System.currentTimeMillis();
        }
        else {
            if (toDate != null && fromDate == null) {
                fromDate = Long.valueOf(0);
            }
        }
        // Branches are checked in order, and each needs an exact pattern of null and non-null
        // filters.
        if (userId == null && ssid == null && connectionType == null && symbol == null && fromDate == null && toDate == null) {
            speedTests = databaseSingleton.getSpeedTestDatabase(mContext).speedTestDAO().getAll(500);
        } else {
            if (userId == null && ssid != null && connectionType == null && symbol == null && fromDate == null && toDate == null) {
                speedTests = databaseSingleton.getSpeedTestDatabase(mContext).speedTestDAO().getAllWithSSID(ssid, 500);
            } else {
                if (userId == null && ssid == null && connectionType != null && symbol == null && fromDate == null && toDate == null) {
                    speedTests = databaseSingleton.getSpeedTestDatabase(mContext).speedTestDAO().getAllWithConnectionType(connectionType, 500);
                } else {
                    if (userId == null && ssid == null && connectionType == null && symbol != null && fromDate == null && toDate == null) {
                        speedTests = databaseSingleton.getSpeedTestDatabase(mContext).speedTestDAO().getAllWithSymbol(symbol, 500);
                    } else {
                        if (userId == null && ssid == null && connectionType == null && symbol == null && fromDate != null && toDate != null) {
                            speedTests = databaseSingleton.getSpeedTestDatabase(mContext).speedTestDAO().getAllInTimeInterval(fromDate, toDate, 500);
                        } else {
                            if (userId == null && ssid != null && connectionType == null && symbol == null && fromDate != null && toDate != null) {
                                speedTests = databaseSingleton.getSpeedTestDatabase(mContext).speedTestDAO().getAllWithSSIDInTimeInterval(ssid, fromDate, toDate, 500);
                            } else {
                                if (userId == null && ssid == null && connectionType != null && symbol == null && fromDate != null && toDate != null) {
                                    speedTests = databaseSingleton.getSpeedTestDatabase(mContext).speedTestDAO().getAllWithConnectionTypeInTimeInterval(connectionType, fromDate, toDate, 500);
                                } else {
                                    if (userId == null && ssid == null && connectionType == null && symbol != null && fromDate != null && toDate != null) {
                                        speedTests = databaseSingleton.getSpeedTestDatabase(mContext).speedTestDAO().getAllWithSymbolInTimeInterval(symbol, fromDate, toDate, 500);
                                    } else {
                                        if (userId != null && ssid == null && connectionType == null && symbol == null && fromDate == null && toDate == null) {
                                            speedTests = databaseSingleton.getSpeedTestDatabase(mContext).speedTestDAO().getAllUserId(userId, 500);
                                        } else {
                                            if (userId != null && ssid != null && connectionType == null && symbol == null && fromDate == null && toDate == null) {
                                                speedTests = databaseSingleton.getSpeedTestDatabase(mContext).speedTestDAO().getAllWithSSIDUserId(ssid, userId, 500);
                                            } else {
                                                if (userId != null && ssid == null && connectionType != null && symbol == null && fromDate == null && toDate == null) {
                                                    speedTests = databaseSingleton.getSpeedTestDatabase(mContext).speedTestDAO().getAllWithConnectionTypeUserId(connectionType, userId, 500);
                                                } else {
                                                    if (userId != null && ssid == null && connectionType == null && symbol != null && fromDate == null && toDate == null) {
                                                        speedTests = databaseSingleton.getSpeedTestDatabase(mContext).speedTestDAO().getAllWithSymbolUserId(symbol, userId, 500);
                                                    } else {
                                                        if (userId != null && ssid == null && connectionType == null && symbol == null && fromDate != null && toDate != null) {
                                                            speedTests = databaseSingleton.getSpeedTestDatabase(mContext).speedTestDAO().getAllInTimeIntervalUserId(fromDate, toDate, userId, 500);
                                                        } else {
                                                            if (userId != null && ssid != null && connectionType == null && symbol == null && fromDate != null && toDate != null) {
                                                                speedTests = databaseSingleton.getSpeedTestDatabase(mContext).speedTestDAO().getAllWithSSIDInTimeIntervalUserId(ssid, fromDate, toDate, userId, 500);
                                                            } else {
                                                                if (userId != null && ssid == null && connectionType != null && symbol == null && fromDate != null && toDate != null) {
                                                                    speedTests = databaseSingleton.getSpeedTestDatabase(mContext).speedTestDAO().getAllWithConnectionTypeInTimeIntervalUserId(connectionType, fromDate, toDate, userId, 500);
                                                                } else {
                                                                    if (userId != null && ssid == null && connectionType == null && symbol != null && fromDate != null && toDate != null) {
                                                                        speedTests = databaseSingleton.getSpeedTestDatabase(mContext).speedTestDAO().getAllWithSymbolInTimeIntervalUserId(symbol, fromDate, toDate, userId, 500);
                                                                    } else {
                                                                        // Reached for any combination not listed above, such
                                                                        // as connectionType together with symbol, and then
                                                                        // every filter is ignored.
                                                                        speedTests = databaseSingleton.getSpeedTestDatabase(mContext).speedTestDAO().getAll(500);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return speedTests;
    }

    /**
     * Runs the full query with force false, so the count is at most 500 and the call may also
     * trigger the legacy conversion and a sync.
     */
    public int getCountSpeedTestHistory(Context mContext, String ssid, String connectionType, String symbol, Long fromDate, Long toDate) {

        int count = 0;

        List<SpeedTest> speedTests = getSpeedTestHistory(mContext, ssid, connectionType, symbol, fromDate, toDate, false);

        // A null list counts as 0.
        if (speedTests != null) {

            count = speedTests.size();
        }

        return count;
    }

    public SpeedTest getSpeedTestWithId(Context mContext, int id) {

        return DatabaseSingleton.getInstance().getSpeedTestDatabase(mContext).speedTestDAO().get(id);
    }

    //Sort the speed test results by a previously chosen value
    public List<SpeedTest> sortHistoryList(List<SpeedTest> tests, Boolean descending, String sortBy) {

        // Sorts the given list in place and returns that same list. Ascending order is built first
        // and reversed when descending is true. Example with downloads 10.5, missing and 3: the
        // missing value counts as 0, so ascending gives missing, 3, 10.5 and descending gives
        // 10.5, 3, missing.
        Collections.sort(tests, new Comparator<SpeedTest>() {
            @Override
            public int compare(SpeedTest o1, SpeedTest o2) {

                // In ascending order, null elements come before non-null ones.
                if (o1 != null && o2 != null) {
                    // sortBy is compared ignoring case, so date and DATE both pick this branch.
                    if (sortBy.equalsIgnoreCase("Date")) {

                        // A missing date counts as 0, which places undated tests first in
                        // ascending order.
                        long d1 = 0;
                        long d2 = 0;

                        if (o1.getTestDateInMillis() != null) {
                            d1 = o1.getTestDateInMillis();
                        }

                        if (o2.getTestDateInMillis() != null) {
                            d2 = o2.getTestDateInMillis();
                        }

                        // Comparing explicitly avoids casting a long difference to the int result.
                        if (d1 > d2) {
                            return 1;
                        } else if (d1 < d2) {
                            return -1;
                        } else {
                            return 0;
                        }
                    } else if (sortBy.equalsIgnoreCase("Connection")) {
                        // Appending an empty string turns a null type into the text null.
                        // Lowercase letters compare above capitals, so null sorts after Cellular,
                        // Ethernet and WiFi.
                        return (o1.getConnectionType() + "").compareTo(o2.getConnectionType() + "");
                    } else if (sortBy.equalsIgnoreCase("Ping")) {
                        // Both values go through sortValue as floats, so doubles that differ only
                        // beyond float precision compare equal.
                        return Double.compare(sortValue(o1.getPing()), sortValue(o2.getPing()));
                    } else if (sortBy.equalsIgnoreCase("Download")) {
                        return Double.compare(sortValue(o1.getDownload()), sortValue(o2.getDownload()));
                    } else if (sortBy.equalsIgnoreCase("Upload")) {
                        return Double.compare(sortValue(o1.getUpload()), sortValue(o2.getUpload()));
                    } else {

                        //Unknown sort values fall back to sorting by date
                        long d1 = 0;
                        long d2 = 0;

                        if (o1.getTestDateInMillis() != null) {
                            d1 = o1.getTestDateInMillis();
                        }

                        if (o2.getTestDateInMillis() != null) {
                            d2 = o2.getTestDateInMillis();
                        }

                        if (d1 > d2) {
                            return 1;
                        } else if (d1 < d2) {
                            return -1;
                        } else {
                            return 0;
                        }
                    }

                } else {
                    if (o1 != null) {
                        return 1;
                    } else if (o2 != null) {
                        return -1;
                    }
                }

                return 0;
            }
        });

        // Reversing after the sort also moves null elements and undated tests to the end.
        if (descending) {
            Collections.reverse(tests);
        }

        return tests;
    }

    //A missing value counts as 0 when sorting
    private static float sortValue(Number value) {
        return value == null ? 0 : value.floatValue();
    }

    public void clearHistory(Context mContext) {

        // A null context skips everything, including the local delete.
        if (mContext != null) {

            DatabaseSingleton.getInstance().getSpeedTestDatabase(mContext).speedTestDAO().deleteAll();

            if (User.loggedIn(mContext)) {
                // No test is passed, since a deleteall body carries no id.
                new UpdateTask(mContext, null, true, true).execute("");
            }
        }
    }

    //Delete a previously stored speed test result
    public void deleteSpeedTest(Context mContext, SpeedTest speedTest) {

        // The local delete happens first. The server is told only when a context is present and
        // the user is logged in, and the request carries the server id only when getDatabaseId is
        // non-null.
        DatabaseSingleton.getInstance().getSpeedTestDatabase(mContext).speedTestDAO().delete(speedTest);

        if (mContext != null) {

            if (User.loggedIn(mContext)) {

                new UpdateTask(mContext, speedTest, true, false).execute("");
            }
        }
    }

    //Update the comment for a previously stored speed test result
    public static void changeComment(Context mContext, SpeedTest speedTest, String comment) {

        // Saves the new comment locally and then, for a logged-in user, posts it as a comment
        // request. A null comment clears it locally and is sent as a comment action with no
        // comment field. syncWithServer also calls this when applying server comments.
        speedTest.setComment(comment);

        updateSpeedTest(mContext, speedTest);

        if (mContext != null && User.loggedIn(mContext)) {

            new UpdateTask(mContext, speedTest, false, false).execute("");
        }
    }

    //Update a previously stored speed test result
    public static void updateSpeedTest(Context mContext, SpeedTest speedTest) {

        // Shared by changeComment and changeSymbol after each has changed the object in memory.
        DatabaseSingleton.getInstance().getSpeedTestDatabase(mContext).speedTestDAO().update(speedTest);
    }

    //Update the symbol for a previously stored speed test result
    public void changeSymbol(Context mContext, SpeedTest speedTest, String symbol) {

        // Symbol changes stay local; unlike changeComment, no server request is made.
        speedTest.setSymbol(symbol);

        updateSpeedTest(mContext, speedTest);
    }

    //Used to convert the old speed test history format to the new one
    private void convertOldHistory(Context mContext) {

        // Runs until the converted flag in the speedTestHistory preferences is set. The flag is
        // set after all legacy entries are added, and also when no legacy string exists.
        if (mContext != null) {
            boolean converted = mContext.getSharedPreferences("speedTestHistory", Context.MODE_PRIVATE).getBoolean("converted", false);
            if (!converted) {

                CrashlyticsHelper.CrashlyticsLog("History - convertOldToNew - start");

                ArrayList<HashMap<String, Object>> tests = new ArrayList<HashMap<String, Object>>();

                String testStr = mContext.getSharedPreferences("speedTestHistory", Context.MODE_PRIVATE).getString("history", null);

                if (testStr != null) {
                    Type type = new TypeToken<ArrayList<HashMap<String, Object>>>() {
                    }.getType();
                    // The legacy string is a JSON array of objects, and Gson turns each object
                    // into one HashMap.
                    tests = gson.fromJson(testStr, type);
                }

                for (HashMap test : tests) {

                    Log.e("Test", "" + test);

                    // Known connection values are rewritten to a fixed capitalisation, so wifi
                    // becomes WiFi, matching what parseAndInsert stores; any other value is kept
                    // unchanged.
                    if (test.get("Connection") != null) {

                        if (((String) test.get("Connection")).equalsIgnoreCase("WiFi")) {
                            test.put("Connection", "WiFi");
                        } else if (((String) test.get("Connection")).equalsIgnoreCase("Cellular")) {
                            test.put("Connection", "Cellular");
                        } else if (((String) test.get("Connection")).equalsIgnoreCase("Ethernet")) {
                            test.put("Connection", "Ethernet");
                        }

                    }

                    // Each legacy map takes the same path as a new on-device result, so it is
                    // stored as a local test.
                    addSpeedTestToHistory(test, mContext);
                }

                // apply writes to disk asynchronously but updates the in-memory preferences at
                // once, so a second read in the same process does not convert again.
                mContext.getSharedPreferences("speedTestHistory", Context.MODE_PRIVATE).edit().putBoolean("converted", true).apply();

                CrashlyticsHelper.CrashlyticsLog("History - convertOldToNew - end");
            }
        }
    }

    /**
     * Entry point for server test objects; it only delegates to parseAndInsert.
     */
    public static void insertServerTest(Context context, JSONObject test) {

        parseAndInsert(context, test);
    }

    //Parse a JSONObject and insert this result into the local database
    public static void parseAndInsert(Context context, JSONObject test) {

        // Each field is read in its own try block, so a malformed value loses only that field and
        // the rest are still stored. isNull is true both for an absent key and for a JSON null,
        // and either one leaves the field unset.
        SpeedTest newTest = new SpeedTest();

        try {
            if (!test.isNull("ssid")) {

                newTest.setSSID(test.getString("ssid"));
            }
        } catch(JSONException e) {
            e.printStackTrace();
        }

        try {
            if (!test.isNull("bssid")) {

                newTest.setBSSID(test.getString("bssid"));
            }
        } catch(JSONException e) {
            e.printStackTrace();
        }

        try {
            if (!test.isNull("ping")) {

                // getDouble also accepts numeric strings; a non-numeric value throws and is caught
                // below.
                newTest.setPing(test.getDouble("ping"));
            }
        } catch(JSONException e) {
            e.printStackTrace();
        }

        try {
            if (!test.isNull("download")) {

                newTest.setDownload(test.getDouble("download"));
            }
        } catch(JSONException e) {
            e.printStackTrace();
        }

        try {
            if (!test.isNull("upload")) {

                newTest.setUpload(test.getDouble("upload"));
            }
        } catch(JSONException e) {
            e.printStackTrace();
        }

        try {
            if (!test.isNull("downloadHistogram")) {

                Type type = new TypeToken<ArrayList<Float>>() {
                }.getType();

                // The JSON array is turned back into text and parsed by Gson into a list of Float.
                newTest.setDownloadHistogram(gson.fromJson(test.getJSONArray("downloadHistogram").toString(), type));
            }
        } catch(JSONException e) {
            e.printStackTrace();
        }

        try {

            if (!test.isNull("uploadHistogram")) {

                Type type = new TypeToken<ArrayList<Float>>() {
                }.getType();

                newTest.setUploadHistogram(gson.fromJson(test.getJSONArray("uploadHistogram").toString(), type));
            }
        } catch(JSONException e) {
            e.printStackTrace();
        }

        try {
            if (!test.isNull("downloadedData")) {

                // getInt truncates fractions, so 12.7 would be stored as 12.
                newTest.setDownloadedData(test.getInt("downloadedData"));
            }
        } catch(JSONException e) {
            e.printStackTrace();
        }

        try {
            if (!test.isNull("uploadedData")) {

                newTest.setUploadedData(test.getInt("uploadedData"));
            }
        } catch(JSONException e) {
            e.printStackTrace();
        }

        try {
            if (!test.isNull("ip")) {

                newTest.setIp(test.getString("ip"));
            }
        } catch(JSONException e) {
            e.printStackTrace();
        }

        try {
            if (!test.isNull("ipType")) {

                newTest.setIpType(test.getString("ipType"));
            }
        } catch(JSONException e) {
            e.printStackTrace();
        }

        try {
            if (!test.isNull("internalIp")) {

                newTest.setInternalIp(test.getString("internalIp"));
            }
        } catch(JSONException e) {
            e.printStackTrace();
        }

        try {
            if (!test.isNull("connectionType")) {

                // Server codes are mapped to the local labels: wifi to WiFi, cell to Cellular,
                // ethernet to Ethernet. Any other code leaves the connection type unset.
                if (test.getString("connectionType").equalsIgnoreCase("wifi")) {
                    newTest.setConnectionType("WiFi");
                }
                else if (test.getString("connectionType").equalsIgnoreCase("cell")) {
                    newTest.setConnectionType("Cellular");
                }
                else if (test.getString("connectionType").equalsIgnoreCase("ethernet")) {
                    newTest.setConnectionType("Ethernet");
                }
            }
        } catch(JSONException e) {
            e.printStackTrace();
        }

        try {
            if (!test.isNull("connectionSub")) {

                newTest.setConnectionSub(test.getString("connectionSub"));
            }
        } catch(JSONException e) {
            e.printStackTrace();
        }

        try {
            if (!test.isNull("signalStrength")) {

                newTest.setSignalStrength(test.getInt("signalStrength"));
            }
        } catch(JSONException e) {
            e.printStackTrace();
        }

        try {
            if (!test.isNull("encryptionType")) {

                newTest.setEncryptionType(test.getString("encryptionType"));
            }
        } catch(JSONException e) {
            e.printStackTrace();
        }

        try {
            if (!test.isNull("carrier")) {

                newTest.setCarrier(test.getString("carrier"));
            }
        } catch(JSONException e) {
            e.printStackTrace();
        }

        try {
            if (!test.isNull("latitude")) {

                newTest.setLatitude(test.getDouble("latitude"));

            }
        } catch(JSONException e) {
            e.printStackTrace();
        }

        try {
            if (!test.isNull("longitude")) {

                newTest.setLongitude(test.getDouble("longitude"));

            }
        } catch(JSONException e) {
            e.printStackTrace();
        }

        try {
            if (!test.isNull("comment")) {

                newTest.setComment(test.getString("comment"));
            }
        } catch(JSONException e) {
            e.printStackTrace();
        }

        try {
            if (!test.isNull("device")) {

                newTest.setDevice(test.getString("device"));
            }
        } catch(JSONException e) {
            e.printStackTrace();
        }

        try {
            if (!test.isNull("os")) {

                newTest.setOs(test.getString("os"));
            }
        } catch(JSONException e) {
            e.printStackTrace();
        }

        try {
            if (!test.isNull("osVersion")) {

                newTest.setOsVersion(test.getString("osVersion"));
            }
        } catch(JSONException e) {
            e.printStackTrace();
        }

        try {
            if (!test.isNull("version")) {

                newTest.setVersion(test.getString("version"));
            }
        } catch(JSONException e) {
            e.printStackTrace();
        }

        try {
            if (!test.isNull("id")) {

                // The server's id becomes the database id, which is how syncWithServer finds this
                // row again through getWithDBId.
                newTest.setDatabaseId(test.getInt("id"));
            }
        } catch(JSONException e) {
            e.printStackTrace();
        }

        try {
            if (!test.isNull("provider")) {

                newTest.setProvider(test.getString("provider"));
            }
        } catch(JSONException e) {
            e.printStackTrace();
        }

        // The row is attributed to the currently logged-in user, not to any user field in the
        // JSON.
        newTest.setUserId(User.getUserId(context));

        try {
            if (!test.isNull("testDate")) {

                // Server dates end in a literal Z, so the parser's zone is set to GMT to read them
                // as UTC.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

                newTest.setTestDate(dateFormat.parse(test.getString("testDate")));
            } else {
                // A missing date is replaced by the insert time; a date that fails to parse leaves
                // the date unset.
                newTest.setTestDateInMillis(System.currentTimeMillis());
            }
        } catch(JSONException e) {
            e.printStackTrace();
        } catch(ParseException e) {
            e.printStackTrace();
        }

        // Inserted without looking for an existing row; syncWithServer calls this only after
        // getWithDBId found none.
        DatabaseSingleton.getInstance().getSpeedTestDatabase(context).speedTestDAO().insert(newTest);
    }

    /**
     * Starts a background sync only when no sync is running, a context exists and the user is
     * logged in. Example: after a check at 12:00:00, a read at 12:09:59 does nothing and one at
     * 12:10:01 starts a sync.
     */
    private void syncIfDue(Context mContext) {

        if (!updating && mContext != null && User.loggedIn(mContext)) {

            //Sync with the server at most once every 10 minutes
            if (lastCheckedWithServer + 1000 * 60 * 10 < System.currentTimeMillis()) {

                // The timestamp is set before the task starts, so even a failed sync waits 600,000
                // ms before the next try unless a read forces it.
                lastCheckedWithServer = System.currentTimeMillis();

                new UpdateServerTask(mContext).execute("");
            }
        }
    }

    //Create a JSON request body
    public static JSONObject buildRequest(Context context, String action, SpeedTest speedTest) {

        // Alias of createRequestBody, used by UpdateTask.
        return createRequestBody(context, action, speedTest);
    }

    /**
     * Returns null when the context or action is null; otherwise the body always has access_token
     * and action. Example: delete with database id 42 gives access_token, action delete and id 42.
     * A deleteall body never carries an id, and a comment body adds the comment only when it is
     * non-null.
     */
    public static JSONObject createRequestBody(Context context, String action, SpeedTest speedTest) {

        JSONObject body = null;

        if (context != null && action != null) {

            body = new JSONObject();

            try {
                // Each put has its own try, so one failure leaves the other keys in place.
                body.put("access_token", User.getUserToken(context));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                body.put("action", action);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (!action.equalsIgnoreCase("deleteall") && speedTest != null && speedTest.getDatabaseId() != null) {

                try {
                    body.put("id", speedTest.getDatabaseId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (action.equalsIgnoreCase("comment") && speedTest.getComment() != null) {

                    try {
                        body.put("comment", speedTest.getComment());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return body;
    }

    /**
     * Fetches the user's tests from the server and reconciles them with local rows on a background
     * thread; the UI-thread callbacks set and then clear the shared updating flag around that
     * work.
     */
    private static class UpdateServerTask extends AsyncTask<String, Void, Boolean> {

        /**
         * A weak reference, so a pending task does not keep the context alive; each step checks it
         * for null again.
         */
        public WeakReference<Context> contextRef;

        private UpdateServerTask(Context context) {
            CrashlyticsHelper.CrashlyticsLog("History - UpdateServer - init");
            contextRef = new WeakReference<>(context);
        }

        @Override
        public void onPreExecute() {
            setUpdating(true);
        }

        @Override
        public Boolean doInBackground(String... params) {

            return syncWithServer(params);
        }

        /**
         * Returns true if any local row was inserted or had its comment changed. A missing result,
         * a non-200 code, an absent body or an unparseable array all return false with nothing
         * changed.
         */
        public Boolean syncWithServer(String... params) {

            boolean changed = false;

            Context context = contextRef.get();

            if (context != null) {

                String url = String.format(Locale.ENGLISH, "%s/user/tests", "https://api.history-server.example");

                JSONObject body = new JSONObject();

                try {

                    body.put("access_token", User.getUserToken(context));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                ServerRequests serverRequests = new ServerRequests();

                // The result map is read for ResponseCode as an Integer and Response as a String.
                HashMap<String, Object> result = serverRequests.postJsonRequestWithResponseMap(url, 10000, body);

                if (result != null) {
                    if (result.get("ResponseCode") != null) {
                        if ((Integer) result.get("ResponseCode") == 200) {
                            if (result.get("Response") != null) {
                                try {
                                    JSONArray array = new JSONArray((String) result.get("Response"));

                                    // A bad element skips only itself, and the loop continues with
                                    // the next.
                                    for (int j = 0; j < array.length(); j++) {

                                        try {
                                            JSONObject test = array.getJSONObject(j);

                                            int dbId = test.getInt("id");

                                            SpeedTest localTest = DatabaseSingleton.getInstance().getSpeedTestDatabase(context).speedTestDAO().getWithDBId(dbId);

                                            if (localTest != null) {

                                                // The server's comment wins: it fills an empty local
                                                // comment, a server null clears a local one, and
                                                // differing texts take the server's. The check
                                                // ignores case, so Home and home count as equal and
                                                // nothing is written.
                                                if (localTest.getComment() != null || !test.isNull("comment")) {

                                                    if (localTest.getComment() == null && !test.isNull("comment")) {

                                                        SpeedTestHistory.changeComment(context, localTest, test.getString("comment"));
                                                        changed = true;

                                                        Log.e("Comment", "1");
                                                    } else if (localTest.getComment() != null && test.isNull("comment")) {

                                                        SpeedTestHistory.changeComment(context, localTest, null);
                                                        changed = true;

                                                        Log.e("Comment", "2");
                                                    } else if (localTest.getComment() != null && !test.isNull("comment") && !localTest.getComment().equalsIgnoreCase(test.getString("comment"))) {

                                                        SpeedTestHistory.changeComment(context, localTest, test.getString("comment"));
                                                        changed = true;

                                                        Log.e("Comment", "3");
                                                    }
                                                }
                                            } else {

                                                // Tests the server has but this device lacks are
                                                // inserted; local tests missing on the server are
                                                // left alone.
                                                insertServerTest(context, test);
                                                changed = true;
                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }

            return changed;
        }

        @Override
        public void onPostExecute(Boolean changed) {
            onSyncDone(changed);
        }

        /**
         * Broadcasts only when something changed. The updating flag is cleared even when the
         * context is gone, so later syncs are not blocked.
         */
        public void onSyncDone(Boolean changed) {
            Context context = contextRef.get();

            if (context != null) {

                if (changed != null) {
                    if (changed) {
                        sendForUpdates(context);
                    }
                }
            }

            setUpdating(false);

            CrashlyticsHelper.CrashlyticsLog("History - UpdateServer - done");
        }
    }

    /**
     * Posts one change for a test to the server: a delete, a delete-all or a comment. The response
     * is received but not applied locally.
     */
    private static class UpdateTask extends AsyncTask<String, Void, HashMap<String, Object>> {

        public WeakReference<Context> contextRef;

        public SpeedTest speedTest;
        /**
         * delete with deleteAll picks deleteall, delete alone picks delete, and delete false picks
         * comment whatever deleteAll is.
         */
        public boolean delete;
        public boolean deleteAll;

        private UpdateTask(Context context, SpeedTest speedTest, boolean delete, boolean deleteAll) {
            contextRef = new WeakReference<>(context);
            this.speedTest = speedTest;
            this.delete = delete;
            this.deleteAll = deleteAll;

            CrashlyticsHelper.CrashlyticsLog("History - Update - init");
        }

        @Override
        public void onPreExecute() {

        }

        @Override
        public HashMap<String, Object> doInBackground(final String... params) {

            return sendTestRequest(params);
        }

        public HashMap<String, Object> sendTestRequest(String... params) {

            HashMap<String, Object> result = null;

            Context context = contextRef.get();

            if (context != null) {

                JSONObject body;
                String url;

                if (delete && deleteAll) {

                    body = buildRequest(context, "deleteall", speedTest);
                } else if (delete) {

                    body = buildRequest(context, "delete", speedTest);
                } else {

                    body = buildRequest(context, "comment", speedTest);
                }

                url = String.format(Locale.ENGLISH, "%s/user/test", "https://api.history-server.example");

                ServerRequests serverRequests = new ServerRequests();

                // The context and action are both non-null here, so createRequestBody always
                // returns a body.
                result = serverRequests.postJsonRequestWithResponseMap(url, 10000, body);
            }

            return result;
        }

        @Override
        // can use UI thread here
        public void onPostExecute(final HashMap<String, Object> result) {

            onRequestDone(result);
        }

        /**
         * The result map is not inspected; completion is only logged.
         */
        public void onRequestDone(final HashMap<String, Object> result) {

            CrashlyticsHelper.CrashlyticsLog("History - Update - done");
        }
    }
}
