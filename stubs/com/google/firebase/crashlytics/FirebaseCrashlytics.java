// Stand-in for Firebase Crashlytics (no registry serves it): logs what it is given to logcat.
package com.google.firebase.crashlytics;

import android.util.Log;

/**
 * Only writes to logcat; real Crashlytics keeps and uploads these with crash reports.
 */
public final class FirebaseCrashlytics {
    private static final String TAG = "Crashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        Log.d(TAG, message);
    }

    public void recordException(Throwable throwable) {
        Log.e(TAG, "non-fatal exception", throwable);
    }

    public void setUserId(String userId) {
        Log.d(TAG, "user id " + userId);
    }

    public void setCustomKey(String key, String value) {
        Log.d(TAG, "key " + key + "=" + value);
    }

    public void setCustomKey(String key, boolean value) {
        setCustomKey(key, String.valueOf(value));
    }
}
