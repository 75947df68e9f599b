package com.calrevel;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

/**
 * Writes the layer's errors and ad events to Logcat under the tag "CalreVel", unless the options
 * given to CalreVel.initialize turned the logger off. It never throws, and works without a context.
 */
public final class CalreVelLogger {
    private static final String TAG = "CalreVel";
    private static final CalreVelLogger instance = new CalreVelLogger();

    private CalreVelLogger() {
    }

    /**
     * The context is ignored, and every caller shares one instance.
     */
    public static CalreVelLogger getInstance(Context context) {
        return instance;
    }

    private boolean isEnabled() {
        CalreVel calreVel = CalreVel.getInstance();
        // Logging stays on until options exist that turn it off, so errors during set-up are still
        // written.
        return calreVel == null || calreVel.getOptions() == null || calreVel.getOptions().isEnableLogger;
    }

    public void log(Throwable throwable) {
        if (isEnabled()) {
            Log.e(TAG, "error", throwable);
        }
    }

    public void log(String event, String params) {
        if (isEnabled()) {
            Log.i(TAG, TextUtils.isEmpty(params) ? event : event + " " + params);
        }
    }

    public void log(String type, String channelName, String placement, String action, String adUnitId, String params) {
        if (isEnabled()) {
            Log.d(TAG, "type=" + type + " channel=" + channelName + " placement=" + placement + " action=" + action
                    + " adUnitId=" + adUnitId + (TextUtils.isEmpty(params) ? "" : " " + params));
        }
    }
}
