package com.cynedor.app;

/**
 * Optional crash reporter of the config client; without one, messages go to Logcat.
 */
public interface CyneDorCrashlytics {
    void log(int priority, String tag, String msg);

    /**
     * For exceptions that are caught and reported while the app keeps running.
     */
    void logNonFatal(Throwable t);
}
