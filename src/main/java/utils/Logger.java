/*
 * Wraps android.util.Log so that callers such as RequestQueue can log null text, which
 * String.valueOf turns into "null".
 */
package utils;

import android.util.Log;

/**
 * android.util.Log with null messages allowed.
 */
public final class Logger {
    private Logger() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void warn(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
