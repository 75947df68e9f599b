/*
 * Appends speed-test entries as JSON objects to a log file through JsonArrayToFile. addTestResult
 * gathers the values, from a result map or, when no map is given, from current network details and
 * a location. It builds the connection object with getConnectionObject and passes everything to
 * addSpeedTest, which writes one entry. Optional values that are null are left out of the entry
 * rather than written as JSON null.
 */
package com.dalvetix.speedtest;

import android.content.Context;
import android.location.Location;

import com.dalvetix.locationservices.GetLastKnownLocationWaitForResult;
import com.dalvetix.support.JsonArrayToFile;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SpeedTestLog {

    /**
     * Name of the file each entry is appended to; changing it on an instance redirects that
     * instance's later writes.
     */
    public String logFileName = "SpeedcheckLog.json";

    private void appendToLog(Context context, JSONObject jsonObject) {
        JsonArrayToFile jsonArrayToFile = new JsonArrayToFile();
        jsonArrayToFile.addJsonObjectToJSONArrayFile(context, logFileName, jsonObject);
    }

    /**
     * Builds one entry in which timeInMillis and successful are always present and every other
     * field appears only when non-null. If any put throws JSONException, the stack trace is
     * printed and nothing is appended, so a partial entry never reaches the log.
     */
    public void addSpeedTest(Context context, long timeInMillis, boolean successful, Boolean internetConnection, Object testType, JSONObject intendedConnection, JSONObject actualConnection, Integer ping, Float download, Float upload, String failureReason) {
        JSONObject objectTest = new JSONObject();
        try {
            objectTest.put("timeInMillis", timeInMillis);
            objectTest.put("successful", successful);
            if (internetConnection != null) {
                objectTest.put("internetConnection", internetConnection);
            }
            if (testType != null) {
                objectTest.put("testType", testType);
            }
            if (intendedConnection != null) {
                objectTest.put("intendedConnection", intendedConnection);
            }
            if (actualConnection != null) {
                objectTest.put("actualConnection", actualConnection);
            }
            if (ping != null) {
                objectTest.put("ping", ping);
            }
            if (download != null) {
                objectTest.put("download", download);
            }
            if (upload != null) {
                objectTest.put("upload", upload);
            }
            if (failureReason != null) {
                objectTest.put("failureReason", failureReason);
            }
            appendToLog(context, objectTest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void addTestResult(Context context, boolean dontSkipAppIdentifier, String defaultTestType, JSONObject intendedConnection, HashMap<String, Object> result, boolean addTest, boolean successful, boolean alreadyTested, String failureReason, Location lastLocation) {
        // Logs only when dontSkipAppIdentifier is true and the app identifier matches a fixed
        // value, ignoring case; otherwise it returns without writing. The entry carries the
        // current time and has no internetConnection or failureReason field.
        Identifier identifier = new Identifier();
        String appIdentifier = identifier.appIdentifier(context);
        if (dontSkipAppIdentifier && appIdentifier != null && appIdentifier.equalsIgnoreCase("a-scp-1")) {
            String testTypeKey = "TestType";

            String connectionKey = "Connection";
            String connectionSubKey = "ConnectionSub";
            String ssidKey = "SSID";
            String bssidKey = "BSSID";
            String signalStrengthKey = "SignalStrength";
            String latitudeKey = "latitude";
            String longitudeKey = "longitude";

            String pingKey = "Ping";
            String downloadKey = "Download";
            String uploadKey = "Upload";

            JSONObject connectionObject = null;
            Integer pingIntegerObject = null;
            Float downloadFloatObject = null;
            Float uploadFloatObject = null;
            String testType = defaultTestType;
            // With a result map, the connection details and location come from its keys. Any
            // Number is accepted for Ping, Download and Upload, and Ping is truncated by intValue
            // (e.g. 23.7 becomes 23). TestType must be a String or the cast throws.
            if (result != null) {
                connectionObject = getConnectionObject(result.get(connectionKey), result.get(connectionSubKey), result.get(ssidKey), result.get(bssidKey), result.get(signalStrengthKey), result.get(latitudeKey), result.get(longitudeKey));
                if (result.get(pingKey) != null) {
                    pingIntegerObject = ((Number)result.get(pingKey)).intValue();
                }
                if (result.get(downloadKey) != null) {
                    downloadFloatObject = ((Number)result.get(downloadKey)).floatValue();
                }
                if (result.get(uploadKey) != null) {
                    uploadFloatObject = ((Number)result.get(uploadKey)).floatValue();
                }
                if (result.get(testTypeKey) != null) {
                    testType = (String)result.get(testTypeKey);
                }
            } else {
                // Without a result map, the connection comes from the current network. Latitude
                // and longitude come from lastLocation when given, else from
                // GetLastKnownLocationWaitForResult, and stay null (and so are omitted) if neither
                // gives a location. Ping, download and upload stay null on this path.
                NetworkInformation networkInformation = new NetworkInformation(context);
                HashMap<String, Object> connectionType = networkInformation.getConnectionType();
                Double latitude = null;
                Double longitude = null;
                if (lastLocation != null) {
                    latitude = lastLocation.getLatitude();
                    longitude = lastLocation.getLongitude();
                } else {
                    GetLastKnownLocationWaitForResult getLastKnownLocationWaitForResult = new GetLastKnownLocationWaitForResult();
                    Location locationWaitForResult = getLastKnownLocationWaitForResult.GetLastKnownLocationWaitForResult(context, false);
                    if (locationWaitForResult != null) {
                        latitude = locationWaitForResult.getLatitude();
                        longitude = locationWaitForResult.getLongitude();
                    }
                }
                connectionObject = getConnectionObject(connectionType.get(connectionKey), connectionType.get(connectionSubKey), networkInformation.getCurrentSSID(), networkInformation.getCurrentBSSID(), connectionType.get(signalStrengthKey), latitude, longitude);
            }

            addSpeedTest(context, System.currentTimeMillis(), successful, null, testType, intendedConnection, connectionObject, pingIntegerObject, downloadFloatObject, uploadFloatObject, null);
        }
    }

    /**
     * Maps the raw values to the JSON keys connectionType, connectionSub, ssid, bssid,
     * signalStrength, latitude and longitude, skipping nulls. On JSONException it prints the trace
     * and returns whatever was put so far, never null.
     */
    public JSONObject getConnectionObject(Object connection, Object connectionSub, Object ssid, Object bssid, Object signalStrength, Object latitude, Object longitude) {
        JSONObject connectionObject = new JSONObject();
        try {
            if (connection != null) {
                connectionObject.put("connectionType", connection);
            }
            if (connectionSub != null) {
                connectionObject.put("connectionSub", connectionSub);
            }
            if (ssid != null) {
                connectionObject.put("ssid", ssid);
            }
            if (bssid != null) {
                connectionObject.put("bssid", bssid);
            }
            if (signalStrength != null) {
                connectionObject.put("signalStrength", signalStrength);
            }
            if (latitude != null) {
                connectionObject.put("latitude", latitude);
            }
            if (longitude != null) {
                connectionObject.put("longitude", longitude);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return connectionObject;
    }
}
