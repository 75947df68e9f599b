/*
 * Refreshes the server-side background test settings once the configured number of days has
 * passed, or immediately when forced. checkIfUpdateNecessaryAndDo checks the elapsed time and the
 * connection type, stamps the update time, and builds a request from the app identifier and the
 * cached settings hash. It posts the request on a new thread. A JSON reply carrying both "h" and
 * "c" goes to BackgroundSpeedTestSettings.saveBSTServerSettings, which refreshes the shared cache
 * and the "bst" file.
 */
package com.dalvetix.backgroundSpeedTest;

import android.content.Context;
import android.util.Log;

import com.dalvetix.speedtest.Identifier;
import com.dalvetix.speedtest.NetworkInformation;
import com.dalvetix.support.ServerRequests;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * retrieves from the server important configuration settings for any
 * background speed tests such as HBTs
 */
public class GetBackgroundTestServerSettings {
    /**
     * Returns zero when nothing is stored or the context is null, which makes the elapsed time
     * huge and triggers an update.
     */
    private long getLastUpdateTime(Context context) {
        return context != null ?
                context.getSharedPreferences("AnalyticsSettings", Context.MODE_PRIVATE)
                        .getLong("LastUpdate", 0)
                : 0L;
    }

    public void checkIfUpdateNecessaryAndDo(Context context) {
        checkIfUpdateNecessaryAndDo(context, false);
    }

    public void checkIfUpdateNecessaryAndDo(Context context, boolean forceUpdate) {
        //Force update when the 'PerformHBTs' preference is not stored
        Boolean hbstChanged = context.getSharedPreferences("BackgroundSpeedTestSettings", Context.MODE_PRIVATE).getBoolean("PerformHBTs", false) !=
                context.getSharedPreferences("BackgroundSpeedTestSettings", Context.MODE_PRIVATE).getBoolean("PerformHBTs", true);
        // Reading the key with defaults false and true gives different answers only when
        // "PerformHBTs" is absent, so a stored value of either kind leaves hbstChanged false.
        if(hbstChanged) forceUpdate = true;

        long currentTime = System.currentTimeMillis();
        // The elapsed time is counted in whole days by integer division: 47 hours gives 1, and
        // with the default frequency of 1 the test 1 > 1 fails, so an unforced update waits until
        // 48 hours have passed.
        long diffTime = (currentTime - getLastUpdateTime(context)) / 1000 / 60 / 60 / 24;

        if (forceUpdate || (diffTime > BackgroundSpeedTestSettings.updateFrequencyInDays(context))) {
            NetworkInformation networkInfo = new NetworkInformation(context);
            if (networkInfo.connectionIsWiFi() || networkInfo.connectionIsCellular() || networkInfo.connectionIsEthernet()) {
                // The time is stored before the request is sent, so a failed or rejected request
                // still counts, and the next unforced attempt waits a full interval.
                context.getSharedPreferences("AnalyticsSettings", Context.MODE_PRIVATE).edit()
                        .putLong("LastUpdate", System.currentTimeMillis()).apply();

                final JSONObject requestBody = new JSONObject();
                final String hash = BackgroundSpeedTestSettings.hash(context);
                Identifier identifier = new Identifier();
                String appId = identifier.appIdentifier(context);

                if (appId != null) {
                    // The known hash is left out when hbstChanged is true, so the request then
                    // carries only the app identifier and the "bst" tag.
                    if ((hash != null) && !hbstChanged) {
                        try {
                            requestBody.put("h", hash);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    try {
                        requestBody.put("p", appId);
                        requestBody.put("f", "bst");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The network call runs off the caller's thread; this method returns before
                    // the response is handled and reports no result back.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            ServerRequests serverRequests = new ServerRequests();
                            String response = serverRequests.postJsonRequestWithResponse
                                    (String.format(Locale.ENGLISH, "%s/configuration",
                                            "https://api.netprobe.example"),
                                            10000,
                                            requestBody);

                            // A null reply, "OK" or "404" leaves the stored settings untouched;
                            // only "404" is logged.
                            if (response == null || response.equalsIgnoreCase("OK") || response.equalsIgnoreCase("404")) {
                                if (response != null && response.equalsIgnoreCase("404")) {
                                    Log.e("NetProbe", "SERVER REQUEST FAILED - bad manifest meta-data value for netprobe_id");
                                }
                            } else {
                                try {
                                    JSONObject settings = new JSONObject(response);
                                    // Replies lacking "h" or "c" are ignored, so a partial object
                                    // never replaces the cache.
                                    if (settings.has("h") && settings.has("c")) {
                                        BackgroundSpeedTestSettings.saveBSTServerSettings(context, settings);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }).start();
                }
            }
        }
    }
}
