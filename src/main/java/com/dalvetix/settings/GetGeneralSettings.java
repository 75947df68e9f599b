/*
 * Keeps the stored general settings fresh by asking a settings server for a new copy once the last
 * check is old enough. A timestamp in the "GeneralSettings" shared preferences throttles the
 * checks. The network request runs on its own thread, and any valid reply is handed to
 * GeneralSettings, which stores it. The background test server settings are refreshed on every
 * call, whether or not the general settings are due.
 */
package com.dalvetix.settings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.dalvetix.backgroundSpeedTest.GetBackgroundTestServerSettings;
import com.dalvetix.speedtest.Identifier;
import com.dalvetix.speedtest.NetworkInformation;
import com.dalvetix.support.ServerRequests;
import com.dalvetix.support.UpdateJobScheduler;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import com.firebase.jobdispatcher.JobParameters;

public class GetGeneralSettings {

  /**
   * Returns true only when a request thread was started, and that thread then finishes the job.
   * Every other path returns false.
   */
  public boolean checkIfUpdateNecessaryAndDo(final Context context, final Activity activity, final JobParameters jobParameters) {

    //check if update necessary
    long limit;
    // A caller with an activity is treated as in the foreground and may recheck after 10 seconds;
    // background callers wait 20 hours.
    if (activity != null) {
      limit = (10 * 1000); //10 seconds
    }
    else {
      limit = (20 * 3600 * 1000); //20 hours
    }

    //refresh bst settings as well
    new GetBackgroundTestServerSettings().checkIfUpdateNecessaryAndDo(context);

    // When no check has been stored, lastChecked gives 0, so 0 + limit is far below the current
    // time and the update goes ahead.
    if (lastChecked(context) + limit < System.currentTimeMillis()) {

      NetworkInformation networkInformation = new NetworkInformation(context);
      // Only Wi-Fi, cellular or ethernet connections lead to a request.
      if (networkInformation.connectionIsWiFi() || networkInformation.connectionIsCellular() || networkInformation.connectionIsEthernet()) {
        final JSONObject requestBody = new JSONObject();
        final String membershipHash = GeneralSettings.hash(context);
        Identifier identifier = new Identifier();
        final String appIdentifier = identifier.appIdentifier(context);
        // Returning here comes before setLastChecked, so the next call tries again without waiting
        // for the limit.
        if (appIdentifier == null) return false;
        // On the first request no hash is stored, so "h" is left out.
        if (membershipHash != null) {
          try {
            requestBody.put("h", membershipHash);
          }
          catch (JSONException e) {
            e.printStackTrace();
          }
        }
        try {
          requestBody.put("p", appIdentifier);
          requestBody.put("f", "gen");
        }
        catch (JSONException e) {
          e.printStackTrace();
        }

        // The timestamp is stored before the request starts, so a failed request still counts
        // toward the throttle.
        setLastChecked(context);
        Thread thread = new Thread(new Runnable() {
          @Override
          public void run() {
            try {
              ServerRequests serverRequests = new ServerRequests();
              String response = serverRequests.postJsonRequestWithResponse(String.format(Locale.ENGLISH, "%s/configuration", "https://api.settings.example"), 60000, requestBody);
              // A reply of "OK" or "404" means there is nothing new, and the stored settings stay
              // as they are.
              if (response != null && !response.equalsIgnoreCase("OK") && !response.equalsIgnoreCase("404")) {
                JSONObject result = new JSONObject(response);
                // A reply is saved only if it has both "h" and "c", so GeneralSettings.initialized
                // holds afterwards.
                if (result.has("h") && result.has("c")) {
                  //save changes
                  if (activity != null) {
                    GeneralSettings.saveAndActivateFeatures(context, activity, result);
                  }
                  else {
                    GeneralSettings.saveGeneralSettings(context, result);
                  }
                }
              }
            }catch (JSONException e) {
              e.printStackTrace();
            }catch (Throwable t) {
              new UpdateJobScheduler().finishJob(context, jobParameters);
            }
            // Runs after a save or after a JSONException, so the job is finished on both of those
            // paths.
            new UpdateJobScheduler().finishJob(context, jobParameters);
          }
        });
        thread.start();
        return true;
      }
    }

    return false;
  }

  private void setLastChecked(Context context) {
    if (context != null) {
      SharedPreferences.Editor editor = context.getSharedPreferences("GeneralSettings", Context.MODE_PRIVATE).edit();
      editor.putLong("LastChecked", System.currentTimeMillis());
      editor.apply();
    }
  }

  private long lastChecked(Context context) {
    // A null context reads as 0, which always counts as due.
    return (context != null) ?  context.getSharedPreferences("GeneralSettings", Context.MODE_PRIVATE).getLong("LastChecked", 0) : 0;
  }
}
