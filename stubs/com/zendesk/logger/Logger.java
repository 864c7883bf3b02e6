// Stand-in for the Zendesk SDK's logger (no registry serves it): logs to logcat while loggable.
package com.zendesk.logger;

import android.util.Log;

public final class Logger {
    private static boolean loggable = true;

    private Logger() {
    }

    public static void setLoggable(boolean loggable) {
        Logger.loggable = loggable;
    }

    public static void log(String message) {
        if (loggable) {
            Log.d("Zendesk", message);
        }
    }
}
