/*
 * Reads and writes the background speed-test configuration from two sources: user choices kept in
 * the "BackgroundSpeedTestSettings" shared preferences through the instance getters and setters,
 * and a server-supplied JSON object reached through the static getters. The server object is held
 * in the static cachedSettings, which loadSettings fills lazily from the "bst" file and
 * saveBSTServerSettings replaces. Each static getter reads one key under the "c" object and falls
 * back to a fixed default when "c" or the key cannot be read as the requested type. Two preference
 * getters also consult the server value "ht", so that server-enabled HBTs can override the user's
 * interval and repeat choices.
 */
package com.dalvetix.backgroundSpeedTest;

import android.content.Context;

import com.dalvetix.support.JsonObjectToFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackgroundSpeedTestSettings {
    /**
     * Process-wide copy of the server settings shared by every static getter; null means not yet
     * loaded, and only loadSettings or saveBSTServerSettings assign it.
     */
    public static JSONObject cachedSettings = null;

    public BackgroundSpeedTestSettings() { }

    public Boolean backgroundTestIntervalTypeOptimal(Context context) {
        // When the server enables HBTs ("ht") and the user has not turned on background tests, the
        // optimal interval type is forced regardless of the stored choice.
        if ((context != null) && performHBTs(context) && !performBackgroundTests(context))
            return true;

        // Without a context, or when nothing is stored, the optimal interval type is assumed.
        if (context != null)
            return context.getSharedPreferences("BackgroundSpeedTestSettings", Context.MODE_PRIVATE)
                    .getBoolean("BackgroundTestIntervalTypeOptimal", true);
        else
            return true;
    }

    public Boolean backgroundTestWaitIfBusy(Context context) {
        if (context != null)
            return context.getSharedPreferences("BackgroundSpeedTestSettings", Context.MODE_PRIVATE)
                    .getBoolean("BackgroundTestWaitIfBusy", true);
        else
            return true;
    }

    public Long getMinimumConstantRepetitionIntervalInMillis(Context context) {
        // The default is 1000 * 60 * 60 * 24 = 86,400,000 ms, one day, both for a missing
        // preference and for a null context.
        if (context != null)
            return context.getSharedPreferences("BackgroundSpeedTestSettings", Context.MODE_PRIVATE)
                    .getLong("MinimumRepetitionIntervalInMillis", 1000 * 60 * 60 * 24);
        else
            return 1000 * 60 * 60 * 24L;
    }

    public boolean performBackgroundTests(Context context) {
        // Opt-in: false unless the user stored true, and false for a null context.
        return context != null && context.getSharedPreferences("BackgroundSpeedTestSettings", Context.MODE_PRIVATE)
                .getBoolean("PerformBackgroundTests", false);
    }

    public Boolean repeatBackgroundTests(Context context) {
        // Same override as backgroundTestIntervalTypeOptimal: server-enabled HBTs without user
        // background tests always repeat.
        if ((context != null) && performHBTs(context) && !performBackgroundTests(context))
            return true;

        if (context != null)
            return context.getSharedPreferences("BackgroundSpeedTestSettings", Context.MODE_PRIVATE)
                    .getBoolean("RepeatBackgroundTests", true);
        else
            return true;
    }

    public void setBackgroundTestIntervalTypeOptimal(Context context, Boolean optimal) {
        // The setters do nothing with a null context; apply() writes to disk asynchronously, while
        // the in-memory preferences show the new value at once.
        if (context != null)
            context.getSharedPreferences("BackgroundSpeedTestSettings", Context.MODE_PRIVATE)
                    .edit().putBoolean("BackgroundTestIntervalTypeOptimal", optimal).apply();
    }

    public void setBackgroundTestWaitIfBusy(Context context, Boolean wait) {
        if (context != null)
            context.getSharedPreferences("BackgroundSpeedTestSettings", Context.MODE_PRIVATE)
                    .edit().putBoolean("BackgroundTestWaitIfBusy", wait).apply();
    }

    public void setMinimumConstantRepetitionIntervalInMillis(Context context, Long interval) {
        if (context != null)
            context.getSharedPreferences("BackgroundSpeedTestSettings", Context.MODE_PRIVATE)
                    .edit().putLong("MinimumRepetitionIntervalInMillis", interval).apply();
    }

    public void setPerformBackgroundTests(Context context, Boolean perform) {
        if (context != null) {
            context.getSharedPreferences("BackgroundSpeedTestSettings", Context.MODE_PRIVATE)
                    .edit().putBoolean("PerformBackgroundTests", perform).apply();
        }
    }

    public void setRepeatBackgroundTests(Context context, Boolean repeat) {
        if (context != null)
            context.getSharedPreferences("BackgroundSpeedTestSettings", Context.MODE_PRIVATE)
                    .edit().putBoolean("RepeatBackgroundTests", repeat).apply();
    }

    public static long testDurationInSecondsScheduledDownload(Context context) {
        try {
            // A missing "c" object or "st_td_down" key throws JSONException, and the hard-coded 7
            // seconds is returned instead; the other server getters follow the same pattern with
            // their own defaults.
            return loadSettings(context).getJSONObject("c").getLong("st_td_down");
        } catch (JSONException e) {
            return 7L;
        }
    }

    public static long testDurationInSecondsScheduledUpload(Context context) {
        try {
            return loadSettings(context).getJSONObject("c").getLong("st_td_up");
        } catch (JSONException e) {
            return 7L;
        }
    }

    public static long testDurationInSecondsManualDownload(Context context) {
        try {
            // Manual tests fall back to 10 seconds, against 7 for scheduled and HBST runs.
            return loadSettings(context).getJSONObject("c").getLong("mt_td_down");
        } catch (JSONException e) {
            return 10L;
        }
    }

    public static long testDurationInSecondsManualUpload(Context context) {
        try {
            return loadSettings(context).getJSONObject("c").getLong("mt_td_up");
        } catch (JSONException e) {
            return 10L;
        }
    }

    public static long testDurationInSecondsHBSTDownload(Context context) {
        try {
            return loadSettings(context).getJSONObject("c").getLong("ht_td_down");
        } catch (JSONException e) {
            return 7L;
        }
    }

    public static long testDurationInSecondsHBSTUpload(Context context) {
        try {
            return loadSettings(context).getJSONObject("c").getLong("ht_td_up");
        } catch (JSONException e) {
            return 7L;
        }
    }

    public static int updateFrequencyInDays(Context context) {
        try {
            return loadSettings(context).getJSONObject("c").getInt("uf");
        } catch (JSONException e){
            return 1;
        }
    }

    public static JSONArray getBadSsidList(Context context) {
        try {
            return loadSettings(context).getJSONObject("c").getJSONArray("ht_bs");
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    /**
     * A null SSID counts as bad. Otherwise matching is a substring test, so a list entry "Guest"
     * flags "HotelGuest5G" as well as "Guest"; an entry that throws is logged and skipped rather
     * than ending the scan.
     */
    public static boolean isBadSSID(Context context, String ssid) {
        if (ssid == null) return true;

        JSONArray badSsids = getBadSsidList(context);

        if (badSsids != null) {
            for (int i = 0; i < badSsids.length(); i++) {
                try {
                    if (badSsids.get(i) != null && ssid.contains(badSsids.getString(i))) {
                        return true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return false;
    }

    public static boolean performAHBTsOnlyWhenCharging(Context context) {
        try {
            return loadSettings(context).getJSONObject("c").getBoolean("ht_a_ch");
        } catch (JSONException e) {
            return true;
        }
    }

    public static boolean performHBTsOnlyWhenCharging(Context context) {
        try {
            return loadSettings(context).getJSONObject("c").getBoolean("ht_ch");
        } catch (JSONException e) {
            return true;
        }
    }

    public static boolean performHBTs(Context context) {
        try {
            return loadSettings(context).getJSONObject("c").getBoolean("ht");
        } catch (JSONException e) {
            return false;
        }
    }

    public static boolean allowReminderForHBTs(Context context) {
        try {
            return loadSettings(context).getJSONObject("c").getBoolean("ht_re");
        } catch (JSONException e) {
            return true;
        }
    }

    public static boolean hotelIdNecessaryHBTs(Context context) {
        try {
            return loadSettings(context).getJSONObject("c").getBoolean("ht_hid");
        } catch (JSONException e) {
            return false;
        }
    }

    public static long maxIntervalTimeInMinutesHBTs(Context context) {
        try {
            return loadSettings(context).getJSONObject("c").getLong("ht_mit");
        } catch (JSONException e) {
            // 43200 minutes is 24 * 60 * 30, thirty days, the same figure as the local default in
            // maxIntervalTimeInMinutesBTs.
            return 43200;
        }
    }

    public static boolean waitIfBusyAHBTs(Context context) {
        try {
            return loadSettings(context).getJSONObject("c").getBoolean("ht_a_wib");
        } catch (JSONException e) {
            return false;
        }
    }

    public static boolean waitIfBusyHBTs(Context context) {
        try {
            return loadSettings(context).getJSONObject("c").getBoolean("ht_wib");
        } catch (JSONException e) {
            return false;
        }
    }

    public static boolean checkHTWithServer(Context context) {
        try {
            return loadSettings(context).getJSONObject("c").getBoolean("ht_ck");
        } catch (JSONException e) {
            return false;
        }
    }

    public static int getHTFailedContinuousMaxTotal(Context context) {
        try {
            return loadSettings(context).getJSONObject("c").getInt("ht_fm_t");
        } catch (JSONException e) {
            // Zero is the fallback when the server gives no limit for consecutive failures.
            return 0;
        }
    }

    public static int getHTFailedContinuousMaxSSID(Context context) {
        try {
            return loadSettings(context).getJSONObject("c").getInt("ht_fm_s");
        } catch (JSONException e) {
            return 0;
        }
    }

    public static long maxIntervalTimeInMinutesBTs(Context context) {
        // Unlike the HBT limit, this one is a local preference, stored by
        // setMaxIntervalTimeInMinutesBTs under "BackgroundTestMaxInterval".
        return context != null ?
                context.getSharedPreferences("BackgroundSpeedTestSettings", Context.MODE_PRIVATE)
                        .getLong("BackgroundTestMaxInterval", 24 * 60 * 30L)
                : (24 * 60 * 30L);
    }

    public void setMaxIntervalTimeInMinutesBTs(Context context, long minutes) {
        if (context != null)
            context.getSharedPreferences("BackgroundSpeedTestSettings", Context.MODE_PRIVATE)
                    .edit().putLong("BackgroundTestMaxInterval", minutes).apply();
    }

    public static void saveBSTServerSettings(Context context, JSONObject settings) {
        // A null argument stores an empty object, so later reads return defaults instead of
        // reloading the file.
        if (settings == null) settings = new JSONObject();
        // The cache is replaced before the file is written, so getters in this process see the new
        // settings straight away.
        cachedSettings = settings;

        new JsonObjectToFile().writeJSONObjectToFile(context, "bst", settings);
    }

    public static String hash(Context context) {
        try {
            // The hash sits at the top level beside "c", not inside it;
            // GetBackgroundTestServerSettings sends it back in its request, and null means no
            // settings carrying "h" are held.
            return loadSettings(context).getString("h");
        } catch (JSONException e) {
            return null;
        }
    }

    public static boolean scheduledTestsActive(Context context) {
        try {
            return loadSettings(context).getJSONObject("c").getBoolean("st");
        } catch (JSONException e) {
            return true;
        }
    }

    public static boolean scheduledTestsVisible(Context context) {
        try {
            return loadSettings(context).getJSONObject("c").getBoolean("st_show");
        } catch (JSONException e) {
            return false;
        }
    }

    /** Loads existing server settings from the cache or the config file.
     * @param context app context to use
     * @return A JSONObject with server settings or an empty JSONObject if no settings are stored
     */
    public static JSONObject loadSettings(Context context) {
        // Once set, the cache is returned without touching the file again until
        // saveBSTServerSettings replaces it.
        if (cachedSettings != null) return cachedSettings;
        // A null context gets a fresh empty object that is not cached, so a later call with a
        // context can still load the file.
        if (context == null) return new JSONObject();

        cachedSettings = new JsonObjectToFile().readJSONObjectFromFile(context, "bst");
        if (cachedSettings != null) return cachedSettings;

        // When the file read yields null, an empty object is cached so later getters stop retrying
        // the read and fall back to their defaults.
        cachedSettings = new JSONObject();
        return new JSONObject();
    }
}
