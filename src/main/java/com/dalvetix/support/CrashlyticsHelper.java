package com.dalvetix.support;

import android.util.Log;

/**
 * Breadcrumbs for crash reports; written to Logcat.
 */
public class CrashlyticsHelper {

    public static void CrashlyticsLog(String message) {
        // Debug level under the tag "Crashlytics"; nothing here reaches a crash reporter.
        Log.d("Crashlytics", message);
    }
}
