/*
 * Wraps android.util.Log. The log, d and e methods write only while the static debug flag is true,
 * and error, exception and logException always write. String.valueOf turns a null message into the
 * text "null".
 */
package ie.nordavex.extremepush.notification;

import android.util.Log;

/**
 * The SDK's log. Debug output is written only while debug logging is on (PushConnector's debug
 * setting); errors are always written.
 */
public final class AppLogger {
    /**
     * This flag is public and mutable and is read on every call, so changing it takes effect at
     * once.
     */
    public static boolean debug = false;

    private AppLogger() {
    }

    public static void log(String tag, String message) {
        if (debug) {
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void d(String tag, Throwable throwable) {
        if (debug) {
            Log.d(tag, String.valueOf(throwable));
        }
    }

    public static void e(String tag, String message) {
        if (debug) {
            Log.e(tag, String.valueOf(message));
        }
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void exception(String tag, Throwable throwable) {
        // The throwable's own message is the log text, with "null" when it has none, and its stack
        // trace is attached.
        Log.e(tag, String.valueOf(throwable.getMessage()), throwable);
    }

    public static void logException(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
