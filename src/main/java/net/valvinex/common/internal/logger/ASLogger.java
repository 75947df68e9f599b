/*
 * Static wrappers around android.util.Log that write every message under the ASLogger tag.
 */
package net.valvinex.common.internal.logger;

import android.util.Log;

public final class ASLogger {
    private static final String TAG = "ASLogger";

    private ASLogger() {
    }

    public static void i(String message) {
        Log.i(TAG, message);
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }

    public static void e(Throwable throwable) {
        // String.valueOf turns a missing message into the text "null", so a throwable without a
        // message still logs its stack trace.
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }

    public static void e(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }
}
