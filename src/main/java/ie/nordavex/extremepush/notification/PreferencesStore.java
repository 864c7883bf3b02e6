/*
 * Saves and reads device, user and library string values in the private SharedPreferences file
 * "gcmlib_pref", one key per value. There are seventeen getters and seventeen setters, and each
 * getter reads the key its matching setter writes. Every getter returns an empty string when the
 * key is absent. Every setter uses apply, so the value is readable right away while the disk write
 * happens later. setDeviceId also passes the value to the shared AppContextHolder instance when
 * one exists.
 */
package ie.nordavex.extremepush.notification;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import ie.nordavex.extremepush.AppContextHolder;

public class PreferencesStore{

	/**
	 * Keys are not uniformly prefixed: most start with SHARED_SAVED_, but the adid, referrer, user
	 * id and external id keys do not. A renamed key must match its getter exactly.
	 */
	public static void setLibraryName(Context context, String value) {
		// MODE_PRIVATE: only this app can read the file.
		SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putString("SHARED_SAVED_LIBRARY_NAME", value);
		editor.apply();
	}
	
	/**
	 * Writing null removes the key, as putString does with null, so getReferrer then returns an
	 * empty string.
	 */
	public static void setReferrer(Context context, String value) {
		SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putString("SHARED_REFERRER", value);
		editor.apply();
	}

	/**
	 * Stored as a plain string with no checking; getSubscriptionStatus returns exactly what was
	 * last saved.
	 */
	public static void setSubscriptionStatus(Context context, String value) {
		SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putString("SHARED_SAVED_SUBSCRIPTION_STATUS", value);
		editor.apply();
	}
	
	/**
	 * Any string is accepted; the caller decides the format, for example the ID from
	 * TimeZoneUtils.
	 */
	public static void setTimeZone(Context context, String value) {
		SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putString("SHARED_SAVED_TIME_ZONE", value);
		editor.apply();
	}
	
	/**
	 * A later call overwrites the previous token. An empty string is stored as is, and a getter
	 * cannot tell it apart from a missing token.
	 */
	public static void setToken(Context context, String value) {
		SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putString("SHARED_SAVED_TOKEN", value);
		editor.apply();
	}
	
	/**
	 * Stored under a key whose name has no underscore between USER and AGENT, unlike the method
	 * name.
	 */
	public static void setUserAgent(Context context, String value) {
		SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putString("SHARED_SAVED_USERAGENT", value);
		editor.apply();
	}
	
	public static void setUserId(Context context, String value) {
		SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putString("SHARED_USER_ID", value);
		editor.apply();
	}
	
	public static void setVersionName(Context context, String value) {
		SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putString("SHARED_SAVED_VERSION_NAME", value);
		editor.apply();
	}
	
	/**
	 * An empty string means either never set or set to null or to an empty string.
	 */
	public static String getAdid(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
		String adid = prefs.getString("SHARED_ADID", "");
		return adid;
	}

	public static String getAndroidId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
		String androidId = prefs.getString("SHARED_SAVED_ANDROID_ID", "");
		return androidId;
	}

	/**
	 * Same lookup pattern as the other getters: a missing key yields the empty string default.
	 */
	public static String getAndroidName(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
		String androidName = prefs.getString("SHARED_SAVED_ANDROID_NAME", "");
		return androidName;
	}
	
	public static String getCarrierName(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
		String carrierName = prefs.getString("SHARED_SAVED_CARRIER_NAME", "");
		return carrierName;
	}
	
	public static String getDeviceOs(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
		String deviceOs = prefs.getString("SHARED_SAVED_DEVICE_OS", "");
		return deviceOs;
	}
	
	/**
	 * The key has no SAVED segment, so it must stay exactly SHARED_EXTERNAL_ID to match
	 * setExternalId.
	 */
	public static String getExternalId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
		String externalId = prefs.getString("SHARED_EXTERNAL_ID", "");
		return externalId;
	}
	
	public static String getGeocode(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
		String geocode = prefs.getString("SHARED_SAVED_GEOCODE", "");
		return geocode;
	}
	
	public static String getLanguage(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
		String language = prefs.getString("SHARED_SAVED_LANGUAGE", "");
		return language;
	}
	
	/**
	 * Returns the name last given to setLibraryName, or an empty string.
	 */
	public static String getLibraryName(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
		String libraryName = prefs.getString("SHARED_SAVED_LIBRARY_NAME", "");
		return libraryName;
	}
	
	public static String getReferrer(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
		String referrer = prefs.getString("SHARED_REFERRER", "");
		return referrer;
	}
	
	public static String getSubscriptionStatus(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
		String subscriptionStatus = prefs.getString("SHARED_SAVED_SUBSCRIPTION_STATUS", "");
		return subscriptionStatus;
	}
	
	public static String getTimeZone(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
		String timeZone = prefs.getString("SHARED_SAVED_TIME_ZONE", "");
		return timeZone;
	}
	
	/**
	 * The device's preferences file is reopened on each call; Android caches the SharedPreferences
	 * object, so repeated calls stay cheap.
	 */
	public static String getToken(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
		String token = prefs.getString("SHARED_SAVED_TOKEN", "");
		return token;
	}

	public static String getUserAgent(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
		String userAgent = prefs.getString("SHARED_SAVED_USERAGENT", "");
		return userAgent;
	}
	
	public static String getUserId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
		String userId = prefs.getString("SHARED_USER_ID", "");
		return userId;
	}
	
	public static String getVersionName(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
		String versionName = prefs.getString("SHARED_SAVED_VERSION_NAME", "");
		return versionName;
	}
	
	/**
	 * Reads the id saved by setDeviceId, which also forwards it to the shared instance.
	 */
	public static String getDeviceId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
		String deviceId = prefs.getString("SHARED_SAVED_DEVICE_ID", "");
		return deviceId;
	}
	
	/**
	 * apply returns at once, so a getAdid call right after this sees the new value even before the
	 * disk write ends.
	 */
	public static void setAdid(Context context, String value) {
		SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putString("SHARED_ADID", value);
		editor.apply();
	}
	
	public static void setAndroidId(Context context, String value) {
		SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putString("SHARED_SAVED_ANDROID_ID", value);
		editor.apply();
	}
	
	public static void setAndroidName(Context context, String value) {
		SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putString("SHARED_SAVED_ANDROID_NAME", value);
		editor.apply();
	}
	
	public static void setCarrierName(Context context, String value) {
		SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putString("SHARED_SAVED_CARRIER_NAME", value);
		editor.apply();
	}
	
	/**
	 * The shared instance is updated before the write is applied, and the value is saved whether
	 * or not an instance exists.
	 */
	public static void setDeviceId(Context context, String value) {
		SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putString("SHARED_SAVED_DEVICE_ID", value);
		// Also hand the device ID to the shared instance, if there is one
		AppContextHolder deeplinkRouter = AppContextHolder.instance;
		// With no instance yet, only the preference is written; nothing is forwarded later from
		// here.
		if ( deeplinkRouter != null ) {
			deeplinkRouter.updateValue("XPushDeviceID", value);
		}
		editor.apply();
	}
	
	public static void setDeviceOs(Context context, String value) {
		SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putString("SHARED_SAVED_DEVICE_OS", value);
		editor.apply();
	}
	
	public static void setExternalId(Context context, String value) {
		SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putString("SHARED_EXTERNAL_ID", value);
		editor.apply();
	}
	
	/**
	 * The geocode is kept as opaque text, with no parsing or validation.
	 */
	public static void setGeocode(Context context, String value) {
		SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putString("SHARED_SAVED_GEOCODE", value);
		editor.apply();
	}

	/**
	 * Like every other setter here, this commits asynchronously with apply and does not report
	 * failure.
	 */
	public static void setLanguage(Context context, String value) {
		SharedPreferences prefs = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putString("SHARED_SAVED_LANGUAGE", value);
		editor.apply();
	}
}
