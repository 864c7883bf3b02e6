/*
 * Stores the SDK's settings and small bits of cached state as key/value pairs in Android
 * SharedPreferences, through static setter and getter pairs. Each pair opens the preferences file,
 * guards with isContextUsable and writes through an Editor committed with apply, which updates
 * memory at once and disk later. The current id and user id accessors first try the context held
 * by AppContextHolder's weak reference and fall back to the caller's context; the others use only
 * the argument. Some methods combine values: setInboxMessages compares the two ids before writing,
 * isInboxStale measures from the timestamp setInboxHtml saves, and getNotificationActivityName
 * falls back to the name saveMainActivity records. The launch intent is the only mutable value
 * kept in a static field instead of in preferences.
 */
package ie.nordavex.extremepush.notification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.location.Location;
import android.os.Build;
import android.text.TextUtils;

import ie.nordavex.extremepush.AppContextHolder;
import ie.nordavex.extremepush.config.Defaults;
import ie.nordavex.extremepush.ui.InboxActivity;

import java.lang.ref.WeakReference;
import java.text.Collator;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

/**
 * All values live in the one preferences file "gcmlib_pref", opened in MODE_PRIVATE (private to the
 * app). Every accessor first checks isContextUsable. When that check fails, setters drop the write
 * without any signal and getters return the same default they would for a missing key, with the
 * exceptions noted below.
 */
public final class PreferenceStore {

    /**
     * Tag passed to AppLogger.e when setInboxBadge cannot parse its text; that is the only place
     * this class uses it.
     */
    private static final String logTag = "o";
    /**
     * Held in process memory only, set and read without any context check. It is null until
     * setLaunchIntent runs and again after the process restarts, because nothing writes it to
     * preferences.
     */
    private static Intent launchIntent = null;

    /**
     * Stores the current id under SHARED_CURRENT_ID. The context behind
     * AppContextHolder.contextReference is preferred; the caller's context is used only when that
     * reference is absent, cleared or fails isContextUsable. If neither context works, the write
     * is skipped. setInboxMessages reads this value through getCurrentId to decide whether to
     * store messages.
     */
    public static void setCurrentId(Context context, String currentId) {
        WeakReference<Context> weakReference = AppContextHolder.contextReference;
        SharedPreferences sharedPreferences = null;
        // A WeakReference returns null once its target has been collected, so both the reference
        // and its target may be null here; isContextUsable then rejects the null and the argument
        // is tried instead.
        Context heldContext = weakReference != null ? weakReference.get() : null;
        if (isContextUsable(heldContext)) {
            sharedPreferences = heldContext.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
        } else if (isContextUsable(context)) {
            sharedPreferences = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
        }
        if (sharedPreferences != null) {
            // apply updates the in-memory copy immediately, so a getCurrentId call right
            // afterwards sees the new id even if the disk write has not finished.
            Editor edit = sharedPreferences.edit();
            edit.putString("SHARED_CURRENT_ID", currentId);
            edit.apply();
        }
    }

    /**
     * Uses the same held-context-first choice as setCurrentId. A missing key or no usable context
     * gives the empty string, never a null default, and setInboxMessages relies on that when it
     * calls equals on the result.
     */
    public static String getCurrentId(Context context) {
        String defaultValue = "";
        WeakReference<Context> weakReference = AppContextHolder.contextReference;
        SharedPreferences sharedPreferences = null;
        Context heldContext = weakReference != null ? weakReference.get() : null;
        if (isContextUsable(heldContext)) {
            sharedPreferences = heldContext.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
        } else if (isContextUsable(context)) {
            sharedPreferences = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
        }
        // Both fallbacks return the same defaultValue, so a caller cannot tell an unset id from a
        // missing context.
        return sharedPreferences != null ? sharedPreferences.getString("SHARED_CURRENT_ID", defaultValue) : defaultValue;
    }

    /**
     * Reads SHARED_USER_ID with the lookup order used by getCurrentId. Because both ids default to
     * the empty string, they compare equal before either has been set, and setInboxMessages then
     * stores messages.
     */
    public static String getUserId(Context context) {
        String defaultValue = "";
        WeakReference<Context> weakReference = AppContextHolder.contextReference;
        SharedPreferences sharedPreferences = null;
        Context heldContext = weakReference != null ? weakReference.get() : null;
        if (isContextUsable(heldContext)) {
            sharedPreferences = heldContext.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
        } else if (isContextUsable(context)) {
            sharedPreferences = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
        }
        return sharedPreferences != null ? sharedPreferences.getString("SHARED_USER_ID", defaultValue) : defaultValue;
    }

    /**
     * Writes the user id under SHARED_USER_ID, trying the held context before the argument as
     * setCurrentId does. Once this id differs from the current id, setInboxMessages drops new
     * message writes until the two match again.
     */
    public static void setUserId(Context context, String userId) {
        Context heldContext;
        WeakReference<Context> weakReference = AppContextHolder.contextReference;
        SharedPreferences sharedPreferences = null;
        // Spelled out as an if/else, but it picks the held context exactly as the one-line form in
        // setCurrentId does.
        if (weakReference != null) {
            heldContext = weakReference.get();
        } else {
            heldContext = null;
        }
        if (isContextUsable(heldContext)) {
            sharedPreferences = heldContext.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
        } else if (isContextUsable(context)) {
            sharedPreferences = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
        }
        if (sharedPreferences != null) {
            Editor edit = sharedPreferences.edit();
            edit.putString("SHARED_USER_ID", userId);
            edit.apply();
        }
    }

    /**
     * From here on every accessor uses only the context passed in. Some setters take the context
     * first and others take it last, so check each signature before calling.
     */
    public static void setUserAgent(String userAgent, Context context) {
        if (isContextUsable(context)) {
            Editor edit = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).edit();
            edit.putString("SHARED_USERAGENT", userAgent);
            edit.apply();
        }
    }

    public static String getUserAgent(Context context) {
        String defaultValue = "";
        // Empty string when the key is absent or the context is unusable.
        return isContextUsable(context) ? context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).getString("SHARED_USERAGENT", defaultValue) : defaultValue;
    }

    /**
     * The limit is stored as given, with no range check, so 0 or a negative number reads back
     * unchanged.
     */
    public static void setSessionStoreLimit(int sessionStoreLimit, Context context) {
        if (isContextUsable(context)) {
            Editor edit = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).edit();
            edit.putInt("SHARED_SESSION_STORE_LIMIT", sessionStoreLimit);
            edit.apply();
        }
    }

    /**
     * Falls back to 1000 when the key was never written. The tag and impression limit getters
     * below use the same fallback.
     */
    public static int getSessionStoreLimit(Context context) {
        int defaultValue = 1000;
        return isContextUsable(context) ? context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).getInt("SHARED_SESSION_STORE_LIMIT", defaultValue) : defaultValue;
    }

    public static void setTagStoreLimit(int tagStoreLimit, Context context) {
        if (isContextUsable(context)) {
            Editor edit = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).edit();
            edit.putInt("SHARED_TAG_STORE_LIMIT", tagStoreLimit);
            edit.apply();
        }
    }

    /**
     * Same 1000 fallback as getSessionStoreLimit, under a separate key, so each limit can be
     * changed without affecting the others.
     */
    public static int getTagStoreLimit(Context context) {
        int defaultValue = 1000;
        return isContextUsable(context) ? context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).getInt("SHARED_TAG_STORE_LIMIT", defaultValue) : defaultValue;
    }

    public static void setImpStoreLimit(int impStoreLimit, Context context) {
        if (isContextUsable(context)) {
            Editor edit = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).edit();
            edit.putInt("SHARED_IMP_STORE_LIMIT", impStoreLimit);
            edit.apply();
        }
    }

    /**
     * Also falls back to 1000.
     */
    public static int getImpStoreLimit(Context context) {
        int defaultValue = 1000;
        return isContextUsable(context) ? context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).getInt("SHARED_IMP_STORE_LIMIT", defaultValue) : defaultValue;
    }

    /**
     * Stored with putBoolean. Any reader must use getBoolean on SHARED_REQUEST_PERMISSIONS,
     * because reading a key with another typed getter throws ClassCastException.
     */
    public static void setRequestPermissions(boolean requestPermissions, Context context) {
        if (isContextUsable(context)) {
            Editor edit = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).edit();
            edit.putBoolean("SHARED_REQUEST_PERMISSIONS", requestPermissions);
            edit.apply();
        }
    }

    public static void setDebugEnabled(boolean debugEnabled, Context context) {
        if (isContextUsable(context)) {
            Editor edit = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).edit();
            edit.putBoolean("SHARED_DEBUG_ENABLED", debugEnabled);
            edit.apply();
        }
    }

    /**
     * Reads as false both when the flag was never stored and when the context is unusable, so the
     * flag is off until it is explicitly set true.
     */
    public static boolean isDebugEnabled(Context context) {
        return isContextUsable(context) ? context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).getBoolean("SHARED_DEBUG_ENABLED", false) : false;
    }

    /**
     * Uses the lower-case key activity_state rather than the SHARED_ prefix. Renaming any key here
     * would leave values already saved on devices unread.
     */
    public static void setActivityState(boolean activityState, Context context) {
        if (isContextUsable(context)) {
            Editor edit = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).edit();
            edit.putBoolean("activity_state", activityState);
            edit.apply();
        }
    }

    /**
     * False when unset or with no usable context.
     */
    public static boolean isActivityState(Context context) {
        return isContextUsable(context) ? context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).getBoolean("activity_state", false) : false;
    }

    /**
     * Saves the fully qualified class name of the calling activity as main_activity;
     * getNotificationActivityName returns it when no notification activity is configured. Contexts
     * that are not activities, such as an application context, are ignored without effect.
     */
    public static void saveMainActivity(Context context) {
        if (isContextUsable(context) && (context instanceof Activity)) {
            Activity activity = (Activity) context;
            // Skipping InboxActivity keeps a visit to the inbox from overwriting the last other
            // activity saved. The comparison is on the exact class name, so a subclass of
            // InboxActivity has a different name and is saved.
            if (!activity.getClass().getName().equals(InboxActivity.class.getName())) {
                Editor edit = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).edit();
                edit.putString("main_activity", activity.getClass().getName());
                edit.apply();
            }
        }
    }

    public static void setSenderId(String senderId, Context context) {
        if (isContextUsable(context)) {
            Editor edit = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).edit();
            edit.putString("sender_id", senderId);
            edit.apply();
        }
    }

    /**
     * Empty string when unset.
     */
    public static String getSenderId(Context context) {
        String defaultValue = "";
        return isContextUsable(context) ? context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).getString("sender_id", defaultValue) : defaultValue;
    }

    /**
     * Saved verbatim with no trimming or validation; a blank or malformed URL reads back unchanged
     * from getServerUrl.
     */
    public static void setServerUrl(String serverUrl, Context context) {
        if (isContextUsable(context)) {
            Editor edit = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).edit();
            edit.putString("server_url", serverUrl);
            edit.apply();
        }
    }

    public static String getServerUrl(Context context) {
        String defaultValue = "";
        return isContextUsable(context) ? context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).getString("server_url", defaultValue) : defaultValue;
    }

    /**
     * Context comes first in this signature; the key is server_device_id.
     */
    public static void setServerDeviceId(Context context, String serverDeviceId) {
        if (isContextUsable(context)) {
            Editor edit = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).edit();
            edit.putString("server_device_id", serverDeviceId);
            edit.apply();
        }
    }

    /**
     * Empty string when unset.
     */
    public static String getServerDeviceId(Context context) {
        String defaultValue = "";
        return isContextUsable(context) ? context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).getString("server_device_id", defaultValue) : defaultValue;
    }

    public static void setServerAppKey(String serverAppKey, Context context) {
        if (isContextUsable(context)) {
            Editor edit = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).edit();
            edit.putString("server_app_key", serverAppKey);
            edit.apply();
        }
    }

    /**
     * Empty string when unset or with no usable context.
     */
    public static String getServerAppKey(Context context) {
        String defaultValue = "";
        return isContextUsable(context) ? context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).getString("server_app_key", defaultValue) : defaultValue;
    }

    public static void setPromptTurnLocation(Context context, boolean promptTurnLocation) {
        if (isContextUsable(context)) {
            Editor edit = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).edit();
            edit.putBoolean("prompt_turn_location", promptTurnLocation);
            edit.apply();
        }
    }

    /**
     * Defaults to true in both fallback cases, so the flag reads as on until it is stored as
     * false.
     */
    public static boolean isPromptTurnLocation(Context context) {
        return isContextUsable(context) ? context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).getBoolean("prompt_turn_location", true) : true;
    }

    public static void setGcmEnabled(boolean gcmEnabled, Context context) {
        if (isContextUsable(context)) {
            Editor edit = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).edit();
            edit.putBoolean("gcm_enabled", gcmEnabled);
            edit.apply();
        }
    }

    /**
     * True unless explicitly stored as false; an unusable context also reads as true.
     */
    public static boolean isGcmEnabled(Context context) {
        return isContextUsable(context) ? context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).getBoolean("gcm_enabled", true) : true;
    }

    public static void setGeoEnabled(Context context, boolean geoEnabled) {
        if (isContextUsable(context)) {
            Editor edit = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).edit();
            edit.putBoolean("geo_enabled", geoEnabled);
            edit.apply();
        }
    }

    /**
     * Off by default: false when unset or with no usable context.
     */
    public static boolean isGeoEnabled(Context context) {
        return isContextUsable(context) ? context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).getBoolean("geo_enabled", false) : false;
    }

    public static void setLowPowerGeo(Context context, boolean lowPowerGeo) {
        if (isContextUsable(context)) {
            Editor edit = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).edit();
            edit.putBoolean("low_power_geo", lowPowerGeo);
            edit.apply();
        }
    }

    /**
     * False when unset.
     */
    public static boolean isLowPowerGeo(Context context) {
        return isContextUsable(context) ? context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).getBoolean("low_power_geo", false) : false;
    }

    /**
     * Stored as a boolean under low_power_beacons, next to low_power_geo, which isLowPowerGeo
     * reads.
     */
    public static void setLowPowerBeacons(Context context, boolean lowPowerBeacons) {
        if (isContextUsable(context)) {
            Editor edit = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).edit();
            edit.putBoolean("low_power_beacons", lowPowerBeacons);
            edit.apply();
        }
    }

    public static void setBeaconEnabled(Context context, boolean beaconEnabled) {
        if (isContextUsable(context)) {
            Editor edit = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).edit();
            edit.putBoolean("beacon_enabled", beaconEnabled);
            edit.apply();
        }
    }

    /**
     * False when unset or with no usable context.
     */
    public static boolean isBeaconEnabled(Context context) {
        return isContextUsable(context) ? context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).getBoolean("beacon_enabled", false) : false;
    }

    /**
     * The latitude is kept as a String under a key that contains spaces, so formatting and parsing
     * are left entirely to the caller.
     */
    public static void setCurrentDeviceLatitude(String currentDeviceLatitude, Context context) {
        if (isContextUsable(context)) {
            Editor edit = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).edit();
            edit.putString("current device latitude", currentDeviceLatitude);
            edit.apply();
        }
    }

    public static String getCurrentDeviceLatitude(Context context) {
        String defaultValue = "";
        return isContextUsable(context) ? context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).getString("current device latitude", defaultValue) : defaultValue;
    }

    /**
     * putStringSet exists only from API 11 on. The check against GINGERBREAD_MR1 (API 10) makes
     * this method do nothing on older devices. getIbeaconUuids applies the collator ordering again
     * when reading.
     */
    public static void setIbeaconUuids(TreeSet<String> treeSet, Context context) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 && isContextUsable(context)) {
            Editor edit = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).edit();
            edit.putStringSet("ibeacon_uuids", treeSet);
            edit.apply();
        }
    }

    /**
     * Three outcomes: an empty collator-ordered set when the context is unusable, null on API 10
     * and below, and otherwise a new TreeSet filled from the stored set. Callers only need a null
     * check for old devices. The result is a fresh copy, so changes to it are not stored unless
     * passed back to setIbeaconUuids.
     */
    public static TreeSet<String> getIbeaconUuids(Context context) {
        if (!isContextUsable(context)) {
            return new TreeSet<>(Collator.getInstance());
        }
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            return null;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
        // Collator.getInstance() uses the default locale's collation, so iteration order follows
        // those rules rather than String.compareTo. Strings the collator ranks as equal are kept
        // only once.
        TreeSet<String> treeSet = new TreeSet<>(Collator.getInstance());
        // The default set passed to getStringSet is used only when the key is absent, which yields
        // an empty result.
        treeSet.addAll(sharedPreferences.getStringSet("ibeacon_uuids", new TreeSet(Collator.getInstance())));
        return treeSet;
    }

    public static void setLocationDistance(float locationDistance, Context context) {
        if (isContextUsable(context)) {
            Editor edit = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).edit();
            edit.putFloat("location_distance", locationDistance);
            edit.apply();
        }
    }

    /**
     * 500.0f when the key is missing or the context is unusable.
     */
    public static float getLocationDistance(Context context) {
        if (isContextUsable(context)) {
            return context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).getFloat("location_distance", 500.0f);
        }
        return 500.0f;
    }

    public static void setLocationCheckTimeout(long locationCheckTimeout, Context context) {
        if (isContextUsable(context)) {
            Editor edit = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).edit();
            edit.putLong("location_check_timeout", locationCheckTimeout);
            edit.apply();
        }
    }

    /**
     * Falls back to 30 in both cases. The unit is whatever callers store through
     * setLocationCheckTimeout.
     */
    public static long getLocationCheckTimeout(Context context) {
        if (isContextUsable(context)) {
            return context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).getLong("location_check_timeout", 30);
        }
        return 30;
    }

    public static void setLocationUpdateTimeout(long locationUpdateTimeout, Context context) {
        if (isContextUsable(context)) {
            Editor edit = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).edit();
            edit.putLong("location_update_timeout", locationUpdateTimeout);
            edit.apply();
        }
    }

    /**
     * Also falls back to 30, under a separate key from the check timeout.
     */
    public static long getLocationUpdateTimeout(Context context) {
        if (isContextUsable(context)) {
            return context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).getLong("location_update_timeout", 30);
        }
        return 30;
    }

    public static void setShowForegroundNotifications(boolean showForegroundNotifications, Context context) {
        if (isContextUsable(context)) {
            Editor edit = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).edit();
            edit.putBoolean("SHARED_SHOW_FOREGROUND_NOTIFICATIONS", showForegroundNotifications);
            edit.apply();
        }
    }

    /**
     * A missing key reads as true, but an unusable context yields false. This getter is one of the
     * exceptions the class note mentions, so false does not always mean the setting was turned
     * off.
     */
    public static boolean isShowForegroundNotifications(Context context) {
        return isContextUsable(context) ? context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).getBoolean("SHARED_SHOW_FOREGROUND_NOTIFICATIONS", true) : false;
    }

    public static void setInboxEnabled(boolean inboxEnabled, Context context) {
        if (isContextUsable(context)) {
            Editor edit = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).edit();
            edit.putBoolean("SHARED_INBOX_ENABLED", inboxEnabled);
            edit.apply();
        }
    }

    /**
     * Off unless stored as true.
     */
    public static boolean isInboxEnabled(Context context) {
        return isContextUsable(context) ? context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).getBoolean("SHARED_INBOX_ENABLED", false) : false;
    }

    public static void setInboxIcon(String inboxIcon, Context context) {
        if (isContextUsable(context)) {
            Editor edit = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).edit();
            edit.putString("SHARED_INBOX_ICON", inboxIcon);
            edit.apply();
        }
    }

    /**
     * Null when no icon has been stored, unlike the string getters that default to the empty
     * string.
     */
    public static String getInboxIcon(Context context) {
        if (isContextUsable(context)) {
            return context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).getString("SHARED_INBOX_ICON", null);
        }
        return null;
    }

    public static void setIcon(String icon, Context context) {
        if (isContextUsable(context)) {
            Editor edit = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).edit();
            edit.putString("SHARED_ICON", icon);
            edit.apply();
        }
    }

    /**
     * Null when unset, the same as getInboxIcon.
     */
    public static String getIcon(Context context) {
        if (isContextUsable(context)) {
            return context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).getString("SHARED_ICON", null);
        }
        return null;
    }

    public static void setWearNotificationBackground(String wearNotificationBackground, Context context) {
        if (isContextUsable(context)) {
            Editor edit = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).edit();
            edit.putString("SHARED_WEAR_NOTIFICATION_BACKGROUND", wearNotificationBackground);
            edit.apply();
        }
    }

    /**
     * Null when unset.
     */
    public static String getWearNotificationBackground(Context context) {
        if (isContextUsable(context)) {
            return context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).getString("SHARED_WEAR_NOTIFICATION_BACKGROUND", null);
        }
        return null;
    }

    public static void setNotificationChannelName(String notificationChannelName, Context context) {
        if (isContextUsable(context)) {
            Editor edit = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).edit();
            edit.putString("SHARED_NOTIFICATION_CHANNEL_NAME", notificationChannelName);
            edit.apply();
        }
    }

    /**
     * Returns the empty string for a missing key but null for an unusable context, so callers must
     * handle both null and empty.
     */
    public static String getNotificationChannelName(Context context) {
        if (isContextUsable(context)) {
            return context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).getString("SHARED_NOTIFICATION_CHANNEL_NAME", "");
        }
        return null;
    }

    public static void setInboxInvalidationInterval(long inboxInvalidationInterval, Context context) {
        if (isContextUsable(context)) {
            Editor edit = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).edit();
            edit.putLong("SHARED_INBOX_INVALIDATION_INTERVAL", inboxInvalidationInterval);
            edit.apply();
        }
    }

    /**
     * Defaults to Defaults.INBOX_INVALIDATION_INTERVAL. isInboxStale adds this value to a
     * timestamp in whole seconds, so there it is treated as seconds.
     */
    public static long getInboxInvalidationInterval(Context context) {
        long defaultValue = Defaults.INBOX_INVALIDATION_INTERVAL;
        return isContextUsable(context) ? context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).getLong("SHARED_INBOX_INVALIDATION_INTERVAL", defaultValue) : defaultValue;
    }

    public static void setInboxUrl(String inboxUrl, Context context) {
        if (isContextUsable(context)) {
            Editor edit = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).edit();
            edit.putString("SHARED_INBOX_URL", inboxUrl);
            edit.apply();
        }
    }

    /**
     * Empty string when unset.
     */
    public static String getInboxUrl(Context context) {
        String defaultValue = "";
        return isContextUsable(context) ? context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).getString("SHARED_INBOX_URL", defaultValue) : defaultValue;
    }

    // Inbox messages are only stored while the current id matches the user id.
    public static void setInboxMessages(String inboxMessages, Context context) {
        if (isContextUsable(context)) {
            // Each id is read with its own held-context-first lookup, which may use a different
            // context from the one this method writes through; all of them open the same file
            // name. Example: current "a" and user "a" stores the messages; current "a" and user
            // "b" drops them without any signal.
            String currentId = getCurrentId(context);
            String userId = getUserId(context);
            if (currentId.equals(userId)) {
                Editor edit = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).edit();
                edit.putString("SHARED_INBOX_MESSAGES", inboxMessages);
                edit.apply();
            }
        }
    }

    /**
     * Returns the last stored messages even after the ids diverge, because only writes are gated
     * by the id check.
     */
    public static String getInboxMessages(Context context) {
        String defaultValue = "";
        return isContextUsable(context) ? context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).getString("SHARED_INBOX_MESSAGES", defaultValue) : defaultValue;
    }

    /**
     * The >= HONEYCOMB check is the same API 11 cutoff that setIbeaconUuids expresses as >
     * GINGERBREAD_MR1.
     */
    public static void setPublicKeys(Set<String> set, Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && isContextUsable(context)) {
            Editor edit = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).edit();
            edit.putStringSet("SHARED_PUBLIC_KEYS", set);
            edit.apply();
        }
    }

    /**
     * Returns null on API 10 and below or with an unusable context, and an empty HashSet when the
     * key is missing. The set comes straight from getStringSet rather than as a copy like
     * getIbeaconUuids makes, and the raw Set type leaves element typing to the caller.
     */
    public static Set getPublicKeys(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && isContextUsable(context)) {
            return context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).getStringSet("SHARED_PUBLIC_KEYS", new HashSet());
        }
        return null;
    }

    public static void setInboxUnavailableMessage(String inboxUnavailableMessage, Context context) {
        if (isContextUsable(context)) {
            Editor edit = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).edit();
            edit.putString("SHARED_INBOX_UNAVAILABLE_MESSAGE", inboxUnavailableMessage);
            edit.apply();
        }
    }

    /**
     * Missing key or no usable context yields the built-in English sentence instead of an empty
     * string.
     */
    public static String getInboxUnavailableMessage(Context context) {
        String defaultValue = "Not available. Please re-open app when Internet access is restored.";
        return isContextUsable(context) ? context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).getString("SHARED_INBOX_UNAVAILABLE_MESSAGE", defaultValue) : defaultValue;
    }

    /**
     * Writes the HTML and the current time in whole seconds through one editor, so both land in a
     * single apply and isInboxStale measures freshness from this moment. Example: at 5,000,999 ms
     * the stored stamp is 5,000.
     */
    public static void setInboxHtml(String inboxHtml, Context context) {
        if (isContextUsable(context)) {
            Editor edit = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).edit();
            edit.putString("SHARED_INBOX_HTML", inboxHtml);
            edit.putLong("SHARED_INBOX_LAST_UPDATED", System.currentTimeMillis() / 1000);
            edit.apply();
        }
    }

    public static String getInboxHtml(Context context) {
        String defaultValue = "";
        return isContextUsable(context) ? context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).getString("SHARED_INBOX_HTML", defaultValue) : defaultValue;
    }

    // Stale when the invalidation interval has passed or the last update lies in the future.
    public static boolean isInboxStale(Context context) {
        // With no usable context the inbox is reported as not stale.
        if (!isContextUsable(context)) {
            return false;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
        boolean stale = true;
        // A missing stamp reads as 0, so before the first setInboxHtml the inbox counts as stale
        // unless the interval is at least the current epoch seconds.
        Long lastUpdated = Long.valueOf(sharedPreferences.getLong("SHARED_INBOX_LAST_UPDATED", 0));
        long inboxInvalidationInterval = getInboxInvalidationInterval(context);
        // Worked example: stamp 1,000 and interval 300 give staleAfter 1,300. At now 1,200, 1,300
        // ≥ 1,200 and 1,000 ≤ 1,200, so fresh. At now 1,301 it is stale. At now 900, after the
        // clock moved back, the stamp exceeds now, so it is stale. A sum past Long.MAX_VALUE wraps
        // negative and also reads as stale.
        long staleAfter = lastUpdated.longValue() + inboxInvalidationInterval;
        // Divided by 1000 to match the seconds that setInboxHtml stores; comparing milliseconds
        // against that stamp would mark everything stale.
        long nowSeconds = System.currentTimeMillis() / 1000;
        if (staleAfter >= nowSeconds && lastUpdated.longValue() <= nowSeconds) {
            stale = false;
        }
        return stale;
    }

    public static void setInboxFullscreen(boolean inboxFullscreen, Context context) {
        if (isContextUsable(context)) {
            Editor edit = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).edit();
            edit.putBoolean("SHARED_INBOX_FULLSCREEN", inboxFullscreen);
            edit.apply();
        }
    }

    /**
     * False when unset.
     */
    public static boolean isInboxFullscreen(Context context) {
        return isContextUsable(context) ? context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).getBoolean("SHARED_INBOX_FULLSCREEN", false) : false;
    }

    public static void setInboxBadgeEnabled(boolean inboxBadgeEnabled, Context context) {
        if (isContextUsable(context)) {
            Editor edit = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).edit();
            edit.putBoolean("SHARED_INBOX_BADGE_ENABLED", inboxBadgeEnabled);
            edit.apply();
        }
    }

    /**
     * Defaults to true in both fallback cases, so badges are on until stored as false.
     */
    public static boolean isInboxBadgeEnabled(Context context) {
        return isContextUsable(context) ? context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).getBoolean("SHARED_INBOX_BADGE_ENABLED", true) : true;
    }

    /**
     * Takes the badge as text and stores it as an int. Integer.parseInt throws
     * NumberFormatException for null, blank, decimal or out-of-range text such as "2147483648" or
     * " 7". The catch then calls AppLogger.e, apply commits an empty edit and the earlier badge
     * stays. "7" stores 7.
     */
    public static void setInboxBadge(String inboxBadge, Context context) {
        if (isContextUsable(context)) {
            Editor edit = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).edit();
            try {
                edit.putInt("SHARED_INBOX_BADGE", Integer.parseInt(inboxBadge));
            } catch (NumberFormatException unused) {
                AppLogger.e(logTag, "Failed to parse inbox badge");
            }
            edit.apply();
        }
    }

    /**
     * 0 when unset, the same value an unusable context returns.
     */
    public static int getInboxBadge(Context context) {
        int defaultValue = 0;
        return isContextUsable(context) ? context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).getInt("SHARED_INBOX_BADGE", defaultValue) : defaultValue;
    }

    public static void setInboxBadgeForeground(int inboxBadgeForeground, Context context) {
        if (isContextUsable(context)) {
            Editor edit = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).edit();
            edit.putInt("SHARED_INBOX_BADGE_FOREGROUND", inboxBadgeForeground);
            edit.apply();
        }
    }

    /**
     * -1 when unset, with the same value for an unusable context; the background getter uses the
     * same fallback.
     */
    public static int getInboxBadgeForeground(Context context) {
        int defaultValue = -1;
        return isContextUsable(context) ? context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).getInt("SHARED_INBOX_BADGE_FOREGROUND", defaultValue) : defaultValue;
    }

    public static void setInboxBadgeBackground(int inboxBadgeBackground, Context context) {
        if (isContextUsable(context)) {
            Editor edit = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).edit();
            edit.putInt("SHARED_INBOX_BADGE_BACKGROUND", inboxBadgeBackground);
            edit.apply();
        }
    }

    public static int getInboxBadgeBackground(Context context) {
        int defaultValue = -1;
        return isContextUsable(context) ? context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).getInt("SHARED_INBOX_BADGE_BACKGROUND", defaultValue) : defaultValue;
    }

    public static void setSubscriptionStatus(String subscriptionStatus, Context context) {
        if (isContextUsable(context)) {
            Editor edit = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).edit();
            edit.putString("SHARED_SUBSCRIPTION_STATUS", subscriptionStatus);
            edit.apply();
        }
    }

    /**
     * Falls back to the string "1" rather than empty, so an unset status reads the same as an
     * explicitly stored "1".
     */
    public static String getSubscriptionStatus(Context context) {
        String defaultValue = "1";
        return isContextUsable(context) ? context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).getString("SHARED_SUBSCRIPTION_STATUS", defaultValue) : defaultValue;
    }

    /**
     * Latitude and longitude are narrowed from double to float, so they come back rounded: between
     * 32 and 64 degrees a float steps by 2^-18, about 0.0000038 degrees. location must not be null
     * when the context is usable. setStoredLocation writes the same two keys, so the last call
     * wins for both getters.
     */
    public static void setSharedLocation(Location location, Context context) {
        if (isContextUsable(context)) {
            Editor edit = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).edit();
            edit.putFloat("shared_location_latitude", (float) location.getLatitude());
            edit.putFloat("shared_location_longitude", (float) location.getLongitude());
            edit.apply();
        }
    }

    /**
     * Builds a new Location with provider "SharedPrefs" on each call. Missing keys read as 0.0, so
     * before anything is stored this returns a Location at 0,0 rather than null; null comes only
     * from an unusable context.
     */
    public static Location getSharedLocation(Context context) {
        if (isContextUsable(context)) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
            float latitude = sharedPreferences.getFloat("shared_location_latitude", 0.0f);
            float longitude = sharedPreferences.getFloat("shared_location_longitude", 0.0f);
            Location location = new Location("SharedPrefs");
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            return location;
        }
        return null;
    }

    /**
     * Reads the same two keys as getSharedLocation and returns an equal Location, so the two
     * getters can be used interchangeably.
     */
    public static Location getStoredLocation(Context context) {
        if (isContextUsable(context)) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
            float latitude = sharedPreferences.getFloat("shared_location_latitude", 0.0f);
            float longitude = sharedPreferences.getFloat("shared_location_longitude", 0.0f);
            Location location = new Location("SharedPrefs");
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            return location;
        }
        return null;
    }

    /**
     * Null when no id has been stored. It uses a different key from getLastPushId, so the two
     * values are tracked separately.
     */
    public static String getLastNotificationPushId(Context context) {
        if (isContextUsable(context)) {
            return context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).getString("last_notification_push_id", null);
        }
        return null;
    }

    public static void setLastNotificationPushId(Context context, String lastNotificationPushId) {
        if (isContextUsable(context)) {
            Editor edit = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).edit();
            edit.putString("last_notification_push_id", lastNotificationPushId);
            edit.apply();
        }
    }

    /**
     * Null when unset; the key is last_push_id.
     */
    public static String getLastPushId(Context context) {
        if (isContextUsable(context)) {
            return context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).getString("last_push_id", null);
        }
        return null;
    }

    public static void setLastPushId(Context context, String lastPushId) {
        if (isContextUsable(context)) {
            Editor edit = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).edit();
            edit.putString("last_push_id", lastPushId);
            edit.apply();
        }
    }

    /**
     * Empty string when unset.
     */
    public static String getAdid(Context context) {
        String defaultValue = "";
        return isContextUsable(context) ? context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).getString("SHARED_ADID", defaultValue) : defaultValue;
    }

    public static void setAdid(String adid, Context context) {
        if (isContextUsable(context)) {
            Editor edit = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).edit();
            edit.putString("SHARED_ADID", adid);
            edit.apply();
        }
    }

    /**
     * Reads SHARED_EXTERNAL_ID with an empty-string fallback.
     */
    public static String getExternalId(Context context) {
        String defaultValue = "";
        return isContextUsable(context) ? context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).getString("SHARED_EXTERNAL_ID", defaultValue) : defaultValue;
    }

    public static void setAttributionsEnabled(boolean attributionsEnabled, Context context) {
        if (isContextUsable(context)) {
            Editor edit = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).edit();
            edit.putBoolean("SHARED_ATTRIBUTIONS_ENABLED", attributionsEnabled);
            edit.apply();
        }
    }

    /**
     * False when unset.
     */
    public static boolean isAttributionsEnabled(Context context) {
        return isContextUsable(context) ? context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).getBoolean("SHARED_ATTRIBUTIONS_ENABLED", false) : false;
    }

    public static void setReferrer(String referrer, Context context) {
        if (isContextUsable(context)) {
            Editor edit = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).edit();
            edit.putString("SHARED_REFERRER", referrer);
            edit.apply();
        }
    }

    /**
     * Empty string when unset.
     */
    public static String getReferrer(Context context) {
        String defaultValue = "";
        return isContextUsable(context) ? context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).getString("SHARED_REFERRER", defaultValue) : defaultValue;
    }

    /**
     * Replaces the held intent, and passing null clears it. Unlike every other setter, nothing is
     * written to preferences.
     */
    public static void setLaunchIntent(Intent intent) {
        launchIntent = intent;
    }

    public static Intent getLaunchIntent() {
        return launchIntent;
    }

    public static void setRegistrationIid(String registrationIid, Context context) {
        if (isContextUsable(context)) {
            Editor edit = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).edit();
            edit.putString("registration_iid", registrationIid);
            edit.apply();
        }
    }

    /**
     * Empty string both for a missing key and for an unusable context.
     */
    public static String getRegistrationIid(Context context) {
        if (isContextUsable(context)) {
            return context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).getString("registration_iid", "");
        }
        return "";
    }

    public static void setImmediatePushProcessing(boolean immediatePushProcessing, Context context) {
        if (isContextUsable(context)) {
            Editor edit = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).edit();
            edit.putBoolean("SHARED_IMMEDIATE_PUSH_PROCESSING", immediatePushProcessing);
            edit.apply();
        }
    }

    /**
     * False when unset or with no usable context.
     */
    public static boolean isImmediatePushProcessing(Context context) {
        if (isContextUsable(context)) {
            return context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).getBoolean("SHARED_IMMEDIATE_PUSH_PROCESSING", false);
        }
        return false;
    }

    public static void setBeaconScanInterval(float beaconScanInterval, Context context) {
        if (isContextUsable(context)) {
            Editor edit = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).edit();
            edit.putFloat("SHARED_BEACON_SCAN_INTERVAL", beaconScanInterval);
            edit.apply();
        }
    }

    /**
     * 4.0f when unset. Units are whatever setBeaconScanInterval callers use.
     */
    public static float getBeaconScanInterval(Context context) {
        float defaultValue = 4.0f;
        return isContextUsable(context) ? context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).getFloat("SHARED_BEACON_SCAN_INTERVAL", defaultValue) : defaultValue;
    }

    public static void setBeaconScanTime(float beaconScanTime, Context context) {
        if (isContextUsable(context)) {
            Editor edit = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).edit();
            edit.putFloat("SHARED_BEACON_SCAN_TIME", beaconScanTime);
            edit.apply();
        }
    }

    /**
     * 2.1f when unset.
     */
    public static float getBeaconScanTime(Context context) {
        float defaultValue = 2.1f;
        return isContextUsable(context) ? context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).getFloat("SHARED_BEACON_SCAN_TIME", defaultValue) : defaultValue;
    }

    public static void setBeaconExitDelay(float beaconExitDelay, Context context) {
        if (isContextUsable(context)) {
            Editor edit = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).edit();
            edit.putFloat("SHARED_BEACON_EXIT_DELAY", beaconExitDelay);
            edit.apply();
        }
    }

    /**
     * 13.0f when unset.
     */
    public static float getBeaconExitDelay(Context context) {
        float defaultValue = 13.0f;
        return isContextUsable(context) ? context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).getFloat("SHARED_BEACON_EXIT_DELAY", defaultValue) : defaultValue;
    }

    /**
     * Stored as a float under SHARED_BEACON_FOREGROUND_TIMEOUT. Readers must use getFloat, because
     * any other typed getter throws ClassCastException.
     */
    public static void setBeaconForegroundTimeout(float beaconForegroundTimeout, Context context) {
        if (isContextUsable(context)) {
            Editor edit = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).edit();
            edit.putFloat("SHARED_BEACON_FOREGROUND_TIMEOUT", beaconForegroundTimeout);
            edit.apply();
        }
    }

    /**
     * Float under SHARED_BEACON_FOREGROUND_SCAN, separate from the timeout key above.
     */
    public static void setBeaconForegroundScan(float beaconForegroundScan, Context context) {
        if (isContextUsable(context)) {
            Editor edit = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).edit();
            edit.putFloat("SHARED_BEACON_FOREGROUND_SCAN", beaconForegroundScan);
            edit.apply();
        }
    }

    /**
     * Float under SHARED_BEACON_BACKGROUND_TIMEOUT.
     */
    public static void setBeaconBackgroundTimeout(float beaconBackgroundTimeout, Context context) {
        if (isContextUsable(context)) {
            Editor edit = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).edit();
            edit.putFloat("SHARED_BEACON_BACKGROUND_TIMEOUT", beaconBackgroundTimeout);
            edit.apply();
        }
    }

    /**
     * Float under SHARED_BEACON_BACKGROUND_SCAN.
     */
    public static void setBeaconBackgroundScan(float beaconBackgroundScan, Context context) {
        if (isContextUsable(context)) {
            Editor edit = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).edit();
            edit.putFloat("SHARED_BEACON_BACKGROUND_SCAN", beaconBackgroundScan);
            edit.apply();
        }
    }

    public static void setPropertyAppVersion(Context context, int propertyAppVersion) {
        if (isContextUsable(context)) {
            Editor edit = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).edit();
            edit.putInt("SHARED_PROPERTY_APP_VERSION", propertyAppVersion);
            edit.apply();
        }
    }

    /**
     * Falls back to 30 when unset or with no usable context.
     */
    public static int getPropertyAppVersion(Context context) {
        int defaultValue = 30;
        return isContextUsable(context) ? context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).getInt("SHARED_PROPERTY_APP_VERSION", defaultValue) : defaultValue;
    }

    public static void setPropertyDeviceKey(Context context, String propertyDeviceKey) {
        if (isContextUsable(context)) {
            Editor edit = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).edit();
            edit.putString("SHARED_PROPERTY_DEVICE_KEY", propertyDeviceKey);
            edit.apply();
        }
    }

    /**
     * Empty string when unset.
     */
    public static String getPropertyDeviceKey(Context context) {
        String defaultValue = "";
        return isContextUsable(context) ? context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).getString("SHARED_PROPERTY_DEVICE_KEY", defaultValue) : defaultValue;
    }

    public static void setPropertyTagBatching(boolean propertyTagBatching, Context context) {
        if (isContextUsable(context)) {
            Editor edit = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).edit();
            edit.putBoolean("SHARED_PROPERTY_TAG_BATCHING", propertyTagBatching);
            edit.apply();
        }
    }

    /**
     * False when unset.
     */
    public static boolean isPropertyTagBatching(Context context) {
        if (isContextUsable(context)) {
            return context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).getBoolean("SHARED_PROPERTY_TAG_BATCHING", false);
        }
        return false;
    }

    public static void setPropertyImpBatching(boolean propertyImpBatching, Context context) {
        if (isContextUsable(context)) {
            Editor edit = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).edit();
            edit.putBoolean("SHARED_PROPERTY_IMP_BATCHING", propertyImpBatching);
            edit.apply();
        }
    }

    /**
     * False when unset, independent of the tag batching flag.
     */
    public static boolean isPropertyImpBatching(Context context) {
        if (isContextUsable(context)) {
            return context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).getBoolean("SHARED_PROPERTY_IMP_BATCHING", false);
        }
        return false;
    }

    public static void setStartForegroundSessionEnabled(boolean startForegroundSessionEnabled, Context context) {
        if (isContextUsable(context)) {
            Editor edit = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).edit();
            edit.putBoolean("SHARED_START_FOREGROUND_SESSION_ENABLED", startForegroundSessionEnabled);
            edit.apply();
        }
    }

    /**
     * False when unset.
     */
    public static boolean isStartForegroundSessionEnabled(Context context) {
        return isContextUsable(context) ? context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).getBoolean("SHARED_START_FOREGROUND_SESSION_ENABLED", false) : false;
    }

    // Prefers the configured notification activity, falling back to the saved main activity.
    public static String getNotificationActivityName(Context context) {
        if (isContextUsable(context)) {
            String notificationActivity = getNotificationActivity(context);
            // TextUtils.isEmpty treats null and "" alike, so a notification activity stored as ""
            // still falls through to main_activity.
            if (!TextUtils.isEmpty(notificationActivity)) {
                return notificationActivity;
            }
            // Null when saveMainActivity has never stored a name.
            return context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).getString("main_activity", null);
        }
        return null;
    }

    /**
     * The default is null, so an absent whitelist is null rather than an empty set. The set is
     * returned directly from getStringSet.
     */
    public static Set<String> getNotificationWhitelist(Context context) {
        if (isContextUsable(context)) {
            return context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).getStringSet("shared_notification_whitelist", null);
        }
        return null;
    }

    /**
     * Read first by getNotificationActivityName; storing null or "" makes that method fall back to
     * main_activity.
     */
    public static void setNotificationActivity(String notificationActivity, Context context) {
        if (isContextUsable(context)) {
            Editor edit = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).edit();
            edit.putString("SHARED_NOTIFICATION_ACTIVITY", notificationActivity);
            edit.apply();
        }
    }

    public static String getNotificationActivity(Context context) {
        if (isContextUsable(context)) {
            return context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).getString("SHARED_NOTIFICATION_ACTIVITY", null);
        }
        return null;
    }

    /**
     * Null when unset.
     */
    public static String getNotificationSounds(Context context) {
        if (isContextUsable(context)) {
            return context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).getString("SHARED_NOTIFICATION_SOUNDS", null);
        }
        return null;
    }

    /**
     * Null when unset. The key shared_notification_default_activity is separate from
     * SHARED_NOTIFICATION_ACTIVITY and main_activity.
     */
    public static String getDefaultActivity(Context context) {
        if (isContextUsable(context)) {
            return context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).getString("shared_notification_default_activity", null);
        }
        return null;
    }

    /**
     * The locations are kept as one opaque string; this class does not parse it.
     */
    public static void setOldLocations(Context context, String oldLocations) {
        if (isContextUsable(context)) {
            Editor edit = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).edit();
            edit.putString("old_locations", oldLocations);
            edit.apply();
        }
    }

    /**
     * Null when unset.
     */
    public static String getOldLocations(Context context) {
        if (isContextUsable(context)) {
            return context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).getString("old_locations", null);
        }
        return null;
    }

    public static void setInappEnabled(boolean inappEnabled, Context context) {
        if (isContextUsable(context)) {
            Editor edit = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).edit();
            edit.putBoolean("inapp_enabled", inappEnabled);
            edit.apply();
        }
    }

    /**
     * On by default: true for a missing key and for an unusable context.
     */
    public static boolean isInappEnabled(Context context) {
        return isContextUsable(context) ? context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).getBoolean("inapp_enabled", true) : true;
    }

    public static void setStartSessionEnabled(boolean startSessionEnabled, Context context) {
        if (isContextUsable(context)) {
            Editor edit = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).edit();
            edit.putBoolean("SHARED_START_SESSION_ENABLED", startSessionEnabled);
            edit.apply();
        }
    }

    /**
     * False when unset, separate from the foreground-session flag.
     */
    public static boolean isStartSessionEnabled(Context context) {
        return isContextUsable(context) ? context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).getBoolean("SHARED_START_SESSION_ENABLED", false) : false;
    }

    /**
     * The key contains a space, like the latitude key; readers must use exactly "country uuid".
     */
    public static void setCountryUuid(String countryUuid, Context context) {
        if (isContextUsable(context)) {
            Editor edit = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).edit();
            edit.putString("country uuid", countryUuid);
            edit.apply();
        }
    }

    /**
     * False when unset.
     */
    public static boolean isLogsEnabled(Context context) {
        return isContextUsable(context) ? context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).getBoolean("shared_logs_enabled", false) : false;
    }

    public static void setLogsEnabled(boolean logsEnabled, Context context) {
        if (isContextUsable(context)) {
            Editor edit = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).edit();
            edit.putBoolean("shared_logs_enabled", logsEnabled);
            edit.apply();
        }
    }

    /**
     * False when unset, independent of the general logs flag.
     */
    public static boolean isLogIntentsEnabled(Context context) {
        return isContextUsable(context) ? context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).getBoolean("shared_log_intents_enabled", false) : false;
    }

    public static void setLogIntentsEnabled(boolean logIntentsEnabled, Context context) {
        if (isContextUsable(context)) {
            Editor edit = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).edit();
            edit.putBoolean("shared_log_intents_enabled", logIntentsEnabled);
            edit.apply();
        }
    }

    /**
     * Writes the same keys with the same float narrowing as setSharedLocation, so either setter
     * overwrites what the other stored. location must not be null when the context is usable.
     */
    public static void setStoredLocation(Location location, Context context) {
        if (isContextUsable(context)) {
            Editor edit = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).edit();
            edit.putFloat("shared_location_latitude", (float) location.getLatitude());
            edit.putFloat("shared_location_longitude", (float) location.getLongitude());
            edit.apply();
        }
    }

    // A context is usable when its shared preferences can be opened without error.
    public static boolean isContextUsable(Context context) {
        // A null context cannot open preferences, so it is rejected before the try.
        if (context == null) {
            return false;
        }
        try {
            // The toString call makes use of the returned object. Any Exception thrown while
            // opening the file is caught below and means the context is unusable; Errors are not
            // caught.
            context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).toString();
            return true;
        } catch (Exception unused) {
            // Callers treat false as "skip the write or return the default", so a failure here
            // never reaches them. After a true result each accessor opens the preferences a second
            // time.
            return false;
        }
    }
}
