package com.dalvetix.settings;

import android.app.Activity;
import android.content.Context;

import com.dalvetix.R;
import com.dalvetix.support.JsonObjectToFile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static accessor for general app settings
 */
public class GeneralSettings {

  /**
   * Process-wide cache of the settings JSON. Once non-null it is served without rereading the
   * file, so only saveGeneralSettings replaces it.
   */
  public static JSONObject generalSettings;

  /**
   * Returns true if an external SDK should be used / loaded
   */
  public static boolean externalSDKAreametrics(Context context) {
    try {
      // Every feature flag lives under the "c" object. A missing "c" or key throws JSONException
      // and the catch returns the default, so an uninitialized app gets these defaults.
      return getGeneralSettings(context).getJSONObject("c").getBoolean("areametrics");
    } catch (JSONException e) {
      // A missing flag keeps this SDK off.
      return false;
    }
  }

  /**
   * Returns true if an external SDK should be used / loaded
   */
  public static boolean externalSDKSense360(Context context) {
    try {
      return getGeneralSettings(context).getJSONObject("c").getBoolean("sense360");
    } catch (JSONException e) {
      return false;
    }
  }

  /**
   * Returns true if an external SDK should be used / loaded
   */
  public static boolean externalSDKXMode(Context context) {
    try {
      return getGeneralSettings(context).getJSONObject("c").getBoolean("x-mode");
    } catch (JSONException e) {
      return false;
    }
  }

  /**
   * (Default: show ads) If this is set to false the app will show no ads
   * @param context Context
   * @return ads active
   */
  public static boolean adsActive(Context context) {
    try {
      return getGeneralSettings(context).getJSONObject("c").getBoolean("ads");
    }catch (JSONException e) {
      // Ads default to on, so missing or partial settings never disable them.
      return true;
    }
  }

  /**
   * (Default: show ad) Will show an interstitial after pressing CANCEL, if adsActive is set to true
   * @param context Context
   * @return show an ad after pressing cancel
   */
  public static boolean adsOnCancel(Context context) {
    try {
      return getGeneralSettings(context).getJSONObject("c").getBoolean("ads_on_cancel");
    }catch (JSONException e) {
      return true;
    }
  }

  /**
   * (Default: 2) When user presses cancel at position (2) an ad is shown
   * @param context Context
   * @return position after which an ad is shown on cancel
   */
  public static int adsOnCancelAfterPos(Context context) {
    try {
      return getGeneralSettings(context).getJSONObject("c").getInt("ads_on_cancel_after_pos");
    }catch (JSONException e) {
      return 2;
    }
  }

  /**
   * (Default: 60000) Will ask new users for app-rating after this number of milliseconds
   * @param context Context
   * @return milliseconds after which a user can be asked to rate the app
   */
  public static long askToRateAfterMillis(Context context) {
    try {
      return getGeneralSettings(context).getJSONObject("c").getLong("rate_ask_after_millis");
    }catch (JSONException e) {
      // 1 * 60 * 1000 = 60000 ms, one minute.
      return 1 * 60 * 1000;
    }
  }

  /**
   * (Default: 5) Number of complete speed tests after which the user will be asked for rating the app
   * @param context Context
   * @return number of tests
   */
  public static int askToRateAfterTests(Context context) {
    try {
      return getGeneralSettings(context).getJSONObject("c").getInt("rate_ask_after_tests");
    }catch (JSONException e) {
      return 5;
    }
  }

  /**
   * (Default: asks for rating as popup) If user should be asked for rating with a popup (dismissible) or a tile
   * @param context Context
   * @return ask as popup
   */
  public static boolean askToRatePopup(Context context) {
    try {
      return getGeneralSettings(context).getJSONObject("c").getBoolean("rate_ask_popup");
    }catch (JSONException e) {
      return true;
    }
  }

  /**
   * (Default: true) If user should be asked to rate the app
   * @param context Context
   * @return ask to rate
   */
  public static boolean rate5Stars(Context context) {
    try {
      return getGeneralSettings(context).getJSONObject("c").getBoolean("rate_5_stars");
    }catch (JSONException e) {
      return true;
    }
  }

  /**
   * (Default: true) If users can request ads-removal for 5-star ratings
   * @param context Context
   * @return remove ads after rate
   */
  public static boolean rateToRemoveAds(Context context) {
    try {
      return getGeneralSettings(context).getJSONObject("c").getBoolean("remove_ads_rate");
    }catch (JSONException e) {
      return true;
    }
  }

  /**
   * (Default: after 2) The number of basic speedtests after which a popup should be shown to users asking them to remove ads
   * @param context Context
   * @return after how many basic speedtests the popup has to appear
   */
  public static int removeAdsPopupAfterTests(Context context) {
    try {
      return getGeneralSettings(context).getJSONObject("c").getInt("remove_ads_popup_after");
    }catch (JSONException e) {
      return 2;
    }
  }

  /**
   * (Default: true) If [lite] users should be presented options to remove their ads
   * @param context Context
   * @return show free option in the remove-ads popup
   */
  public static boolean removeAdsPopupOptionFree(Context context) {
    try {
      return getGeneralSettings(context).getJSONObject("c").getBoolean("remove_ads_popup_free");
    }catch (JSONException e) {
      return true;
    }
  }

  /**
   * (Default: true) If [paid] users should be presented options to remove their ads
   * @param context Context
   * @return show purchase option in the remove-ads popup
   */
  public static boolean removeAdsPopupOptionPurchase(Context context) {
    try {
      return getGeneralSettings(context).getJSONObject("c").getBoolean("remove_ads_popup_paid");
    }catch (JSONException e) {
      return true;
    }
  }

  /**
   * (Default: 1) How often the remove-ads popup is shown
   * @param context Context
   * @return number of repeats
   */
  public static int removeAdsPopupRepeats(Context context) {
    try {
      return getGeneralSettings(context).getJSONObject("c").getInt("remove_ads_popup_n");
    }catch (JSONException e) {
      return 1;
    }
  }

  /**
   * (Default: false) If simple popup should be customized
   * @param context Context
   * @return split the remove-ads popup
   */
  public static boolean removeAdsPopupSplit(Context context) {
    try {
      return getGeneralSettings(context).getJSONObject("c").getBoolean("remove_ads_popup_split");
    }catch (JSONException e) {
      return false;
    }
  }

  /**
   * (Default: true) If simple popup should contain text
   * @param context Context
   * @return show text in the remove-ads popup
   */
  public static boolean removeAdsPopupText(Context context) {
    try {
      return getGeneralSettings(context).getJSONObject("c").getBoolean("remove_ads_popup_text");
    }catch (JSONException e) {
      return true;
    }
  }

  /**
   * (Default: false) If Promotion should be allowed to be performed
   * @param context Context
   * @return promotion test
   */
  public static boolean promotionTest(Context context) {
    try {
      return getGeneralSettings(context).getJSONObject("c").getBoolean("prom_test");
    }catch (JSONException e) {
      return false;
    }
  }

  /**
   * (Default: after 0) after how many basic speedtests the promotion test should be allowed to be executed
   * @param context Context
   * @return after how many regular basic speedtests a promotions popup can appear
   */
  public static int promotionTestAfter(Context context) {
    try {
      return getGeneralSettings(context).getJSONObject("c").getInt("prom_test_after");
    }catch (JSONException e) {
      return 0;
    }
  }

  /**
   * (Default: true) If Promotion should only be allowed for new installs
   * @param context Context
   * @return promotion test new installs only
   */
  public static boolean promotionTestNewInstallsOnly(Context context) {
    try {
      return getGeneralSettings(context).getJSONObject("c").getBoolean("prom_test_nio");
    }catch (JSONException e) {
      return true;
    }
  }

  /**
   * (Default: 3) The number of speedtests to be performed by the promotion test before showing the results
   * @param context Context
   * @return number of promotional speedtest to be executed
   */
  public static int promotionTestNumber(Context context) {
    try {
      return getGeneralSettings(context).getJSONObject("c").getInt("prom_test_n");
    }catch (JSONException e) {
      return 3;
    }
  }

  /**
   * (Default: true) Should display popup asking for promotional tests? If false it will start automatic.
   * @param context Context
   * @return promotion test popup
   */
  public static boolean promotionTestPopupBeforeAds(Context context) {
    try {
      return getGeneralSettings(context).getJSONObject("c").getBoolean("prom_test_pba");
    }catch (JSONException e) {
      return true;
    }
  }

  /**
   * (Default: 1440 (= 24h)) After a positive result for promotional tests, the user has to wait this number in minutes until he can execute the
   * promotion test again.
   * @param context Context
   * @return reset / grace period for promotion test in minutes
   */
  public static long promotionTestResetTimeInMinutes(Context context) {
    try {
      return getGeneralSettings(context).getJSONObject("c").getLong("prom_test_rt");
    }catch (JSONException e) {
      // 1440 minutes = 24 * 60, one day.
      return 1440;
    }
  }

  /**
   * (Default: false) If Promotion should skip the last ad if the user has already speedtests available
   * @param context Context
   * @return promotion test skips last ad if not needed
   */
  public static boolean promotionTestSkipLastAd(Context context) {
    try {
      return getGeneralSettings(context).getJSONObject("c").getBoolean("prom_test_sla");
    }catch (JSONException e) {
      return false;
    }
  }

  /**
   * (Default: 500) How many speedtests a user can perform automatically
   * @param context Context
   * @return number of tests per week
   */
  public static int maxScheduledTestsPerWeek(Context context) {
    try {
      // When the settingsLogsActive resource is true, the limit is fixed at 10000 and the server
      // value is ignored.
      if (context.getResources().getBoolean(R.bool.settingsLogsActive)) {
        return 10000;
      }
      // Only getInt can throw here; the resource lookup above is not covered by this catch.
      return getGeneralSettings(context).getJSONObject("c").getInt("rt_max_per_week");
    }catch (JSONException e) {
      return 500;
    }
  }

  /**
   * (Default: 5) Minimum time of intented testing interval in minutes
   * @param context Context
   * @return number of minutes between speedtest sessions
   */
  public static int minScheduledTestIntervalInMinutes(Context context) {
    try {
      // With settingsLogsActive the interval drops to 1 minute regardless of server settings.
      if (context.getResources().getBoolean(R.bool.settingsLogsActive)) {
        return 1;
      }
      return getGeneralSettings(context).getJSONObject("c").getInt("rt_min_test_interval");
    }catch (JSONException e) {
      return 5;
    }
  }

  //
  // generic
  //

  /**
   * Returns whether a settings configuration has been received
   * @param context Context
   * @return true if the settings contain a configuration
   */
  public static boolean initialized(Context context) {
    JSONObject settings = getGeneralSettings(context);
    // "c" is only present after a server configuration has been saved, so this is false on a fresh
    // install or after an empty fallback.
    return settings.has("c");
  }

  /**
   * Returns value to identify in the API
   * @param context Context
   * @return value to identify this generic settings configuration
   */
  public static String hash(Context context) {
    try {
      // Returns null rather than throwing when no "h" has been stored. Callers treat null as "no
      // configuration yet".
      return getGeneralSettings(context).getString("h");
    }
    catch (JSONException e) {
      return null;
    }
  }

  /**
   * Returns general settings (compare JSONObject returned by settings API)
   * @param context Context
   * @return general settings
   */
  public static JSONObject getGeneralSettings(Context context) {
    // Later calls return the cached object, including the empty one cached when the file was
    // missing.
    if (generalSettings != null) return generalSettings;
    // A null context cannot read the file, so an empty object is returned and nothing is cached; a
    // later call with a context still loads from disk.
    if (context == null) return new JSONObject();
    // Read once from the file named "gen". The result is cached even if it is null, which the next
    // check covers.
    generalSettings = new JsonObjectToFile().readJSONObjectFromFile(context, "gen");
    if (generalSettings != null) {
      return generalSettings;
    }
    //make non-null
    generalSettings = new JSONObject();
    // This call gets a separate empty object, not the cached instance.
    return new JSONObject();
  }


  /**
   * Saves the received settings for the app
   * @param context Context
   * @param activity currently unused
   */
  public static void saveAndActivateFeatures(Context context, Activity activity, JSONObject newSettings) {
    // Both branches do the same thing; the activity parameter is not used.
    if (initialized(context)) {
      saveGeneralSettings(context, newSettings);
    }
    else {
      saveGeneralSettings(context, newSettings);
    }
  }

  /**
   * Saves received settings
   * @param context Context
   * @param settings new settings
   */
  public static void saveGeneralSettings(Context context, JSONObject settings) {
    // A null argument becomes an empty object.
    if (settings == null) settings = new JSONObject();
    generalSettings = settings;
    try {
      // Only probes for "h"; a missing hash is logged, and the settings are still cached and
      // written.
      generalSettings.getString("h");
    }catch (JSONException e) {
      e.printStackTrace();
    }
    // Persist under "gen", the same name getGeneralSettings reads at startup.
    new JsonObjectToFile().writeJSONObjectToFile(context, "gen", generalSettings);
  }
}
