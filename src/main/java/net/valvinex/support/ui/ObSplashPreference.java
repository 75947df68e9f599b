/*
 * Stores whether the policy was accepted in a private SharedPreferences file named after the app
 * package plus "_splash", e.g. "com.example.app_splash".
 */
package net.valvinex.support.ui;

import android.content.Context;
import android.content.SharedPreferences;

public class ObSplashPreference {
    public final SharedPreferences preferences;

    public ObSplashPreference(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName() + "_splash", Context.MODE_PRIVATE);
    }

    /**
     * Removes every key in that file, so isAcceptPolicy returns false again; apply writes in the
     * background.
     */
    public void clearPreference() {
        preferences.edit().clear().apply();
    }

    /**
     * Returns false until setAcceptPolicy has run.
     */
    public boolean isAcceptPolicy() {
        return preferences.getBoolean("policy_accepted", false);
    }

    public void setAcceptPolicy() {
        preferences.edit().putBoolean("policy_accepted", true).apply();
    }
}
