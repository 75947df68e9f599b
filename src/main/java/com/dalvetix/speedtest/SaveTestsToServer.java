/*
 * Sends speed test results, Wi-Fi spot details and queued IP tests to a backend, and records saved
 * tests locally. addSpeedSpot posts from a new thread and then sends a local broadcast.
 * saveSpeedTest posts from the calling thread; when asked, it also adds the server's id to the
 * results, appends them to history, increments a success counter and broadcasts them. IP tests are
 * queued as Gson JSON in SharedPreferences by saveIPTestLocaly and uploaded as one batch by
 * saveAllLocalIPTestsToServer at most every ten minutes. Throughout, the caller's map keys are
 * renamed to the server's field names.
 */
package com.dalvetix.speedtest;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvetix.support.ServerRequests;
import com.dalvetix.support.User;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class SaveTestsToServer {

    public Context context;
    /**
     * One Gson instance both writes and reads the IP test queue, so the stored format stays
     * consistent.
     */
    public Gson gson = new Gson();

    public SaveTestsToServer(Context context) {
        this.context = context;
    }

    /**
     * speedTestId links the spot to a saved test and is left out when null; only keys present in
     * speedSpot are sent.
     */
    public void addSpeedSpot(HashMap<String, Object> speedSpot, Integer speedTestId) {
        HashMap<String, Object> speedSpotMap = new HashMap<>();
        JSONObject jsonObjectSpot;

        if (speedSpot.get("SpotId") != null) {
            speedSpotMap.put("id", speedSpot.get("SpotId"));
        }

        if (speedSpot.get("Name") != null) {
            speedSpotMap.put("name", speedSpot.get("Name"));
        }

        if (speedSpot.get("Venue") != null) {
            speedSpotMap.put("venue", speedSpot.get("Venue"));
        }

        if (speedSpot.get("FreeOrPaid") != null) {
            speedSpotMap.put("cost", speedSpot.get("FreeOrPaid"));
        }

        if (speedSpot.get("Security") != null) {
            speedSpotMap.put("security", speedSpot.get("Security"));
        }

        if (speedSpot.get("Location") != null) {
            // The Location entry must be an android.location.Location; only latitude and longitude
            // are sent, without accuracy.
            Location location = (Location)speedSpot.get("Location");

            speedSpotMap.put("latitude", location.getLatitude());
            speedSpotMap.put("longitude", location.getLongitude());
        }

        // An empty password is left out; a Password value that is not a String would fail the
        // cast.
        if (speedSpot.get("Password") != null && !((String)speedSpot.get("Password")).equalsIgnoreCase("")) {
            speedSpotMap.put("password", speedSpot.get("Password"));
        }

        if (User.loggedIn(context)) {
            speedSpotMap.put("userId", User.getUserId(context));
        }

        if (speedTestId != null) {
            speedSpotMap.put("testId", speedTestId);
        }

        if (speedSpot.get("HotelID") != null) {
            speedSpotMap.put("hotelId", speedSpot.get("HotelID"));
        }

        // The provider field comes from Identifier and is left out when it returns null.
        Identifier ident = new Identifier();
        String id = ident.appIdentifier(context);
        if (id != null) {
            speedSpotMap.put("provider",id);
        }

        // Keys missing from the map are simply absent from the JSON rather than sent as null.
        jsonObjectSpot = new JSONObject(speedSpotMap);

        final JSONObject finalJsonObjectSpot = jsonObjectSpot;
        final String url = String.format(Locale.ENGLISH, "%s/spot", "https://api.netmeter.example");
        // The post runs on a new thread so the caller does not wait; the response is ignored and
        // the broadcast follows once the request call returns, whatever it returned.
        Thread thread = new Thread(new Runnable() {
            public void run() {
                new ServerRequests().postJsonRequestWithResponse(url, 10000, finalJsonObjectSpot);
                broadcastSpeedSpotSaved();
            }
        });
        thread.start();
    }

    private void broadcastSpeedSpotSaved() {
        Intent intent = new Intent("SaveToServer");
        intent.putExtra("SpeedSpotSaved", "SpeedSpotSaved");
        // A local broadcast reaches only receivers in this app registered for "SaveToServer";
        // broadcastSaved uses the same action, told apart by the extra's key.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private boolean shouldSaveToServer() {
        // 600000 ms is ten minutes; with no stored time the default 0 makes the first check true.
        return (System.currentTimeMillis() - context.getSharedPreferences("IPLocationTests", Context.MODE_PRIVATE).getLong("LastSaveToServer", 0) > 600000);
    }

    private void clearLocalIpTests() {
        // Clears the whole IPTestLocalStore preferences file, not only the IPTests key.
        context.getSharedPreferences("IPTestLocalStore", Context.MODE_PRIVATE).edit().clear().apply();
    }

    /**
     * Each call reloads the whole queue, appends one test and rewrites the full JSON string, so
     * the stored string grows with the queue.
     */
    public void saveIPTestLocaly(HashMap<String, Object> ipTest) {
        ArrayList<HashMap<String, Object>> ipTests = loadIpTests();
        ipTests.add(ipTest);

        // Gson turns numbers held as Object into Double when reading them back, so integer fields
        // come back from the queue as doubles.
        String jsonString = gson.toJson(ipTests);
        context.getSharedPreferences("IPTestLocalStore", Context.MODE_PRIVATE).edit().putString("IPTests", jsonString).apply();
    }

    private ArrayList<HashMap<String, Object>> loadIpTests() {
        String jsonString = context.getSharedPreferences("IPTestLocalStore", Context.MODE_PRIVATE).getString("IPTests", null);

        ArrayList<HashMap<String, Object>> listIpTest = new ArrayList<>();
        if (jsonString != null) {
            // The anonymous TypeToken subclass keeps the generic type, so Gson builds an ArrayList
            // of HashMaps instead of raw collections.
            Type type = new TypeToken<ArrayList<HashMap<String, Object>>>() {
            }.getType();
            listIpTest = gson.fromJson(jsonString, type);
        }
        return listIpTest;
    }

    public void saveAllLocalIPTestsToServer() {

        if (shouldSaveToServer()) {

            // The time is saved before the upload, so after a failed upload the queue is kept but
            // the next attempt still waits ten minutes.
            context.getSharedPreferences("IPLocationTests", Context.MODE_PRIVATE).edit().putLong("LastSaveToServer", System.currentTimeMillis()).apply();

            ArrayList<HashMap<String, Object>> ipTests = loadIpTests();

            JSONArray jsonArray = new JSONArray();
            for (HashMap<String, Object> ipTest : ipTests) {
                JSONObject jsonArrayElement = toServerJson(ipTest);
                // Entries without an IP become null and are left out of the batch; a successful
                // upload then clears them along with the rest.
                if (jsonArrayElement != null) {
                    jsonArray.put(jsonArrayElement);
                }
            }
            boolean success = false;
            // An empty batch sends nothing and leaves success false, so the queue is not cleared.
            if (jsonArray.length() > 0) {
                ServerRequests serverRequests = new ServerRequests();
                String url = String.format(Locale.ENGLISH, "%s/ip", "https://api.netmeter.example");
                success = serverRequests.sendJSONArryViaPostForIPServer(url, jsonArray, 10000);
            }

            if (success) {
                clearLocalIpTests();
            }
        }
    }

    private JSONObject toServerJson(HashMap<String, Object> ipTest) {

        JSONObject jsonObjectIP = null;

        HashMap<String, Object> IPMap = new HashMap<>();

        // An entry without an IP yields null, which the caller drops from the batch.
        if (ipTest.get("IP") != null) {
            if (ipTest.get("AppType") != null) {
                IPMap.put("app", ipTest.get("AppType"));
            }

            if (ipTest.get("Connection") != null) {
                IPMap.put("connectionType", ipTest.get("Connection"));
            }

            if (ipTest.get("ConnectionSub") != null) {
                IPMap.put("connectionSub", ipTest.get("ConnectionSub"));
            }

            if (ipTest.get("Carrier") != null) {
                IPMap.put("carrier", ipTest.get("Carrier"));
            }

            if (ipTest.get("IP") != null) {
                IPMap.put("IP", ipTest.get("IP"));
            }

            if (ipTest.get("IPType") != null) {
                IPMap.put("type", ipTest.get("IPType"));
            }

            if (ipTest.get("SSID") != null) {
                IPMap.put("ssid", ipTest.get("SSID"));
            }

            if (ipTest.get("BSSID") != null) {
                IPMap.put("bssid", ipTest.get("BSSID"));
            }

            if (ipTest.get("InternalIP") != null) {
                IPMap.put("internalIP", ipTest.get("InternalIP"));
            }

            if (ipTest.get("Latitude") != null) {
                IPMap.put("latitude", ipTest.get("Latitude"));
            }

            if (ipTest.get("Longitude") != null) {
                IPMap.put("longitude", ipTest.get("Longitude"));
            }

            if (ipTest.get("Accuracy") != null) {
                IPMap.put("accuracy", ipTest.get("Accuracy"));
            }

            if (ipTest.get("Altitude") != null) {
                IPMap.put("height", ipTest.get("Altitude"));
            }

            if (ipTest.get("ISOTestDate") != null) {
                IPMap.put("date", ipTest.get("ISOTestDate"));
            }

            if (ipTest.get("Device") != null) {
                IPMap.put("device", ipTest.get("Device"));
            }

            if (ipTest.get("Android") != null) {
                IPMap.put("os", ipTest.get("Android"));
            }

            // osType is always "Android" here; the queued "Android" value, the OS version, goes
            // under "os", unlike saveSpeedTest.
            IPMap.put("osType", "Android");

            // deviceId is the UUID stored in the "Statistics" preferences and is left out when
            // none is stored.
            if (context.getSharedPreferences("Statistics", Context.MODE_PRIVATE).getString("UUID", null) != null) {
                IPMap.put("deviceId", context.getSharedPreferences("Statistics", Context.MODE_PRIVATE).getString("UUID", null));
            }

            if (ipTest.get("adId") != null) {
                IPMap.put("adId", ipTest.get("adId"));
            }

            if (ipTest.get("version") != null) {
                IPMap.put("version", ipTest.get("version"));
            }

            jsonObjectIP = new JSONObject(IPMap);
        }
        return jsonObjectIP;
    }

    /**
     * Each call deserializes the whole queue just to count it.
     */
    public int numberIPTestResults() {
        return loadIpTests().size();
    }

    @SuppressLint("SimpleDateFormat")
    public void saveSpeedTest(HashMap<String, Object> testResults, boolean saveTestToCloudAndLocal) {
        JSONObject jsonObject;
        HashMap<String, Object> IPMap = new HashMap<>();

        // Ping, Download and Upload must all be present; otherwise nothing is sent, stored,
        // counted or broadcast.
        if (testResults.get("Ping") != null && testResults.get("Download") != null && testResults.get("Upload") != null) {

            Identifier ident = new Identifier();
            String id = ident.appIdentifier(context);
            if (id != null) {
                IPMap.put("provider",id);
                // Provider is also written back into testResults so the history entry carries it;
                // testResults is changed in place throughout this method.
                testResults.put("provider",id);
            }

            if (testResults.get("TestType") != null) {
                IPMap.put("testType", testResults.get("TestType"));
            }

            if (testResults.get("ConnectionSub") != null) {
                IPMap.put("connectionSub", testResults.get("ConnectionSub"));
            }

            if (testResults.get("SignalStrength") != null) {
                IPMap.put("signalStrength", testResults.get("SignalStrength"));
            }

            // Connection is matched case-insensitively: "Cellular" or "cell" becomes "cell",
            // "WiFi" becomes "wifi", "Ethernet" becomes "ethernet"; any other value is sent as
            // given together with every optional network field. The cell branch sends only
            // internalIp.
            if (testResults.get("Connection") != null && (((String) testResults.get("Connection")).equalsIgnoreCase("Cellular") || ((String) testResults.get("Connection")).equalsIgnoreCase("cell"))) {
                IPMap.put("connectionType", "cell");

                if (testResults.get("InternalIP") != null) {
                    IPMap.put("internalIp", testResults.get("InternalIP"));
                }
            } else if (testResults.get("Connection") != null && ((String) testResults.get("Connection")).equalsIgnoreCase("WiFi")) {
                    IPMap.put("connectionType", "wifi");
                    if (testResults.get("SSID") != null) {
                        IPMap.put("ssid", testResults.get("SSID"));

                        // The wificheckId recorded by HotelIds for this SSID is attached when one
                        // exists.
                        Integer lastWifiCheckId = new HotelIds().lastCheckId(context, (String) testResults.get("SSID"));
                        if (lastWifiCheckId != null) {
                            IPMap.put("wificheckId", lastWifiCheckId);
                        }
                    }

                    if (testResults.get("InternalIP") != null) {
                        IPMap.put("internalIp", testResults.get("InternalIP"));
                    }

                    if (testResults.get("BSSID") != null) {
                        IPMap.put("bssid", testResults.get("BSSID"));
                    }

                    if (testResults.get("EncryptionType") != null) {
                        IPMap.put("encryptionType", testResults.get("EncryptionType"));
                    }
            } else if (testResults.get("Connection") != null && ((String) testResults.get("Connection")).equalsIgnoreCase("Ethernet")) {
                IPMap.put("connectionType", "ethernet");

                if (testResults.get("InternalIP") != null) {
                    IPMap.put("internalIp", testResults.get("InternalIP"));
                }

                if (testResults.get("BSSID") != null) {
                    IPMap.put("bssid", testResults.get("BSSID"));
                }
            }
            else {
                if (testResults.get("InternalIP") != null) {
                    IPMap.put("internalIp", testResults.get("InternalIP"));
                }

                if (testResults.get("BSSID") != null) {
                    IPMap.put("bssid", testResults.get("BSSID"));
                }

                if (testResults.get("Connection") != null) {
                    IPMap.put("connectionType", testResults.get("Connection"));
                }

                if (testResults.get("EncryptionType") != null) {
                    IPMap.put("encryptionType", testResults.get("EncryptionType"));
                }

                if (testResults.get("SSID") != null) {
                    IPMap.put("ssid", testResults.get("SSID"));
                }
            }

            if (testResults.get("Carrier") != null) {
                IPMap.put("carrier", testResults.get("Carrier"));
            }

            if (testResults.get("Ping") != null) {
                IPMap.put("ping", testResults.get("Ping"));
            }

            if (testResults.get("Download") != null) {
                IPMap.put("download", testResults.get("Download"));
            }

            if (testResults.get("downloadedData") != null) {
                IPMap.put("downloadedData", testResults.get("downloadedData"));
            }

            if (testResults.get("DownloadHistogram") != null) {
                // The histogram is also stored in testResults under a lower-case key, so the map
                // then holds both spellings.
                IPMap.put("downloadHistogram", (ArrayList< HashMap<String, String> >)testResults.get("DownloadHistogram"));
                testResults.put("downloadHistogram", (ArrayList< HashMap<String, String> >)testResults.get("DownloadHistogram"));
            }

            if (testResults.get("downloadDuration") != null) {
                IPMap.put("downloadDuration", testResults.get("downloadDuration"));
                testResults.put("downloadDuration", testResults.get("downloadDuration"));
            }

            if (testResults.get("Upload") != null) {
                IPMap.put("upload", testResults.get("Upload"));
            }

            if (testResults.get("uploadedData") != null) {
                IPMap.put("uploadedData", testResults.get("uploadedData"));
            }

            if (testResults.get("UploadHistogram") != null) {
                IPMap.put("uploadHistogram", (ArrayList< HashMap<String, String> >)testResults.get("UploadHistogram"));
                testResults.put("uploadHistogram", (ArrayList< HashMap<String, String> >)testResults.get("UploadHistogram"));
            }

            if (testResults.get("uploadDuration") != null) {
                IPMap.put("uploadDuration", testResults.get("uploadDuration"));
                testResults.put("uploadDuration", testResults.get("uploadDuration"));
            }

            if (testResults.get("IP") != null) {
                IPMap.put("ip", testResults.get("IP"));
            }

            if (testResults.get("IPType") != null) {
                IPMap.put("ipType", testResults.get("IPType"));
            }

            if (testResults.get("ISP_json") != null) {
                IPMap.put("isp", testResults.get("ISP_json"));
            }

            if (testResults.get("Location") != null) {
                Location location = (Location) testResults.get("Location");

                IPMap.put("latitude", location.getLatitude());
                IPMap.put("longitude", location.getLongitude());
                // Accuracy is sent here, unlike in addSpeedSpot.
                IPMap.put("accuracy", location.getAccuracy());

                try {
                    GetLastSavedLocation lastSaveLocation = new GetLastSavedLocation();
                    // Latitude and longitude are saved as floats; any exception is ignored so the
                    // upload goes on.
                    lastSaveLocation.setLastLocation(context, (float) location.getLatitude(), (float) location.getLongitude());
                }
                catch (Exception e) {}
            }

            if (testResults.get("ISOTestDate") != null) {
                IPMap.put("testDate", testResults.get("ISOTestDate"));
            }

            if (testResults.get("Device") != null) {
                IPMap.put("device", testResults.get("Device"));
            }

            // os is the fixed "Android" and the version goes to osVersion, whereas the IP test
            // format puts the version under "os".
            IPMap.put("os", "Android");

            if (testResults.get("Android") != null) {
                IPMap.put("osVersion", testResults.get("Android"));
            }

            if (testResults.get("versionString") != null) {
                IPMap.put("version", testResults.get("versionString"));
            }

            // userId is attached only when the test is also saved locally and a user is logged in.
            if (saveTestToCloudAndLocal && User.loggedIn(context)) {
                IPMap.put("userId", User.getUserId(context));
                testResults.put("userId", User.getUserId(context));
            }

            jsonObject = new JSONObject(IPMap);
            String strUrl = String.format(Locale.ENGLISH, "%s/api/test", "https://api.netmeter.example");
            ServerRequests serverRequests = new ServerRequests();
            // Unlike addSpeedSpot, the request is made on the calling thread, and its response
            // string is used below.
            String result = serverRequests.postJsonRequestWithResponse(strUrl, 10000, jsonObject);

            // With saveTestToCloudAndLocal false the test is only sent: no history entry, counter
            // change or broadcast.
            if (saveTestToCloudAndLocal) {
                if (result != null) {
                    try {
                        JSONObject objectResult = new JSONObject(result);
                        // The response's "id" is stored under two keys; an unparsable response or
                        // a missing id throws JSONException, which is caught, leaving both unset
                        // while history is still saved.
                        testResults.put("databaseId", objectResult.get("id"));
                        testResults.put("SpeedTestID", objectResult.get("id"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                SpeedTestHistory speedTestHistory = new SpeedTestHistory();
                speedTestHistory.addSpeedTestToHistory(testResults, context);

                // The key is spelled "SuccessuflTests" as it stands, and readers must use that
                // spelling; the count rises even when the server returned nothing.
                int numberSuccessfullTests = context.getSharedPreferences("Statistics", Context.MODE_PRIVATE).getInt("SuccessuflTests", 0);
                context.getSharedPreferences("Statistics", Context.MODE_PRIVATE).edit().putInt("SuccessuflTests", numberSuccessfullTests + 1).apply();

                broadcastSaved(testResults);
            }
        }
    }

    private void broadcastSaved(HashMap<String, Object> testResults) {

        Intent intent = new Intent("SaveToServer");
        // The HashMap goes in through the Serializable overload of putExtra.
        intent.putExtra("SpeedTestSaved", testResults);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
