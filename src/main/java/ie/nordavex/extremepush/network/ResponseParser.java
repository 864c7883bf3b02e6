/*
 * Static helpers that read JSON bodies returned by the push server with org.json. All methods but
 * splitJsonObjects catch parse and null-pointer failures themselves, log them and return a
 * fallback instead of throwing, so callers test for null, an empty value, a negative code or
 * false. Several parsers also store settings in PreferenceStore as they read, and parseMessage may
 * pass a payload on to LocationsResponseHandler. parseResponseMessage calls parseMessage once per
 * pushes entry, and parseMessage uses splitJsonObjects for actions.
 */
package ie.nordavex.extremepush.network;

import android.content.Context;
import android.text.TextUtils;

import ie.nordavex.extremepush.api.model.LocationItem;
import ie.nordavex.extremepush.api.model.Message;
import ie.nordavex.extremepush.api.model.ResponseMessage;
import ie.nordavex.extremepush.notification.AppLogger;
import ie.nordavex.extremepush.notification.PreferenceStore;

import java.lang.ref.WeakReference;
import java.text.Collator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {

    private static final String TAG = "q";

    /**
     * Cuts text into brace-balanced spans and parses each as a JSONObject. A span starts at the
     * first opening brace and ends when the closing braces equal the opening ones, after which the
     * counters reset. A span that fails to parse is skipped after printing its stack trace, and
     * braces inside string values are counted too. For example, [{"id":"a"},{"id":"b"}] yields two
     * objects.
     */
    public static JSONArray splitJsonObjects(String jsonText) {
        JSONArray jsonArray = new JSONArray();

        int openCurly = 0;
        int closedCurly = 0;
        int startCurly = 0;
        int i = 0;
        while (i < jsonText.length()) {
            if (jsonText.substring(i, (i + 1)).equalsIgnoreCase("{")) {
                openCurly += 1;
                if (openCurly == 1)
                    startCurly = i;
            }
            if (i + 1 < jsonText.length()) {

                if (jsonText.substring(i, (i + 1)).equals("}")) {
                    closedCurly += 1;

                    if (closedCurly == openCurly) {
                        try {
                            jsonArray.put(new JSONObject(jsonText.substring(startCurly, (i + 1))));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        startCurly = i;
                        openCurly = 0;
                        closedCurly = 0;
                    }
                }
            }
            i++;
        }

        return jsonArray;
    }

    /**
     * Reads the integer code field: -1 when the body is JSON without a usable code, and -14 when
     * it is null or not JSON. AuthAwareResponseHandler acts on 901.
     */
    public static int getCode(String response) {
        int code = -1;

        try {
            JSONObject jsonObject = new JSONObject(response);
            code = jsonObject.optInt("code", -1);
        } catch (JSONException | NullPointerException e) {
            AppLogger.e(TAG, e.toString());
            code = -14;
        }

        return code;
    }

    /**
     * Empty string when the key field is missing or the body cannot be parsed.
     */
    public static String getKey(final String response) {
        String key = "";

        try {
            JSONObject jsonObject = new JSONObject(response);
            key = jsonObject.optString("key", key);
        } catch (JSONException | NullPointerException e) {
            AppLogger.d(TAG, e);
        }

        return key;
    }

    /**
     * optString gives an empty string for a missing domain, so null only comes back when the body
     * is null or not JSON.
     */
    public static String getDomain(final String response) {
        String domain = null;
        try {
            JSONObject jsonObject = new JSONObject(response);
            domain = jsonObject.optString("domain");
        } catch (JSONException | NullPointerException e) {
            AppLogger.d(TAG, e);
        }
        return domain;
    }

    /**
     * Upper-cases each entry of ibeacon_uuids into a set ordered by the default locale's Collator,
     * which also drops duplicates. An empty array gives an empty set, while a missing array or any
     * other failure returns null.
     */
    public static TreeSet<String> getBeaconUuids(String response) {
        TreeSet followedUUID;
        try {
            JSONObject jsonObj = new JSONObject(response);

            JSONArray arr = jsonObj.getJSONArray("ibeacon_uuids");

            int count = arr.length();
            followedUUID = new TreeSet(Collator.getInstance());
            for (int i = 0; i < count; i++) {
                String uuid = arr.getString(i).toUpperCase();
                followedUUID.add(uuid);
            }
        } catch (Exception e) {
            AppLogger.e(TAG, e.toString());
            followedUUID = null;
        }
        return followedUUID;
    }

    /**
     * Empty string when badge is missing or the body cannot be parsed.
     */
    public static String getBadge(final String response) {
        String badge = "";
        try {
            JSONObject jsonObject = new JSONObject(response);
            badge = jsonObject.optString("badge", badge);
        } catch (JSONException | NullPointerException e) {
            AppLogger.d(TAG, e);
        }
        return badge;
    }

    /**
     * Parse HTML and store the max_age and base_url settings sent with it.
     *
     * @param response -  response from server including metadata and html itself
     * @param context application context
     * @return clear html source, or an empty string on error
     */
    public static String parseInAppHtml(final String response, Context context) {
        // Settings are written before the html is read: max_age only when above zero, and base_url
        // only when non-empty. A body that is not JSON writes nothing and returns the empty
        // string.
        String html = "";
        try {
            JSONObject jsonObject = new JSONObject(response);

            long maxAge = jsonObject.optLong("max_age", -1);
            if (maxAge > 0) {
                PreferenceStore.setInboxInvalidationInterval(maxAge, context);
            }

            String workingDomain = jsonObject.optString("base_url", null);
            if (!TextUtils.isEmpty(workingDomain)) {
                PreferenceStore.setInboxUrl(workingDomain, context);
            }

            html = jsonObject.optString("html", html);


        } catch (JSONException | NullPointerException e) {
            AppLogger.d(TAG, e);
        }
        return html;
    }

    /**
     * Each locations entry needs latitude, longitude and radius readable as numbers, while id and
     * title default to the empty string. An entry that fails stops the loop: entries already
     * parsed are still returned, and country_uuid is not stored because that step comes after the
     * loop. A null or non-JSON response gives an empty list.
     */
    public static ArrayList<LocationItem> parseLocations(String response, Context context) {
        ArrayList<LocationItem> locations = new ArrayList<>();

        try {
            response = response.trim();
            JSONObject obj = new JSONObject(response);

            JSONArray arr = obj.getJSONArray("locations");
            int count = arr.length();
            for (int i = 0; i < count; i++) {
                JSONObject json = arr.getJSONObject(i);

                LocationItem location = new LocationItem();
                location.id = json.optString("id", "");
                location.latitude = json.getDouble("latitude");
                location.longitude = json.getDouble("longitude");
                location.radius = (float) json.getDouble("radius");

                location.title = json.optString("title");

                locations.add(location);

            }

            String countryUUID = obj.optString("country_uuid", "");
            if (!countryUUID.isEmpty()) {
                PreferenceStore.setCountryUuid(countryUUID, context);
            }

        } catch (JSONException | NullPointerException e) {
            AppLogger.e(TAG, e.toString());
        }
        return locations;
    }

    /**
     * Walks the payload's keys: known keys fill Message fields, and each other key is put into the
     * data map as a string. The message is returned only when the payload has an xpush key or
     * field_xpush_required is true; otherwise, and on any parse failure, the result is null.
     */
    public static Message parseMessage(String payload, WeakReference<Context> contextRef, boolean field_xpush_required) {
        Message message = new Message();
        AppLogger.e(TAG, "Catch message: " + payload);

        Map<String, String> extras = new HashMap<>();
        try {
            JSONObject obj = new JSONObject(payload);
            // A payload with xpush and either locations or ibeacon_uuids is also handed to
            // LocationsResponseHandler as a 200 response, whether or not a message ends up being
            // returned.
            if (obj.has("xpush") && (obj.has("locations")
                    || obj.has("ibeacon_uuids"))
            ) {
                LocationsResponseHandler syncer = new LocationsResponseHandler(contextRef.get());
                syncer.onSuccess(200, null, payload);

            }

            boolean field_x_push = false;

            Iterator<String> it = obj.keys();
            while (it.hasNext()) {
                String key = it.next();
                switch (key) {
                    case "xpush":
                        field_x_push = true;
                        break;

                    case "title":
                        message.title = obj.getString("title");
                        break;

                    case "alert":
                        message.text = obj.getString("alert");
                        break;

                    case "id":
                        message.id = obj.getString("id");
                        break;

                    case "badge":
                        message.badge = obj.getString("badge");
                        break;

                    case "actions":
                        message.addActions(splitJsonObjects(obj.getString("actions")));
                        break;

                    case "url":
                        message.url = obj.getString("url");
                        break;

                    case "um":
                        // A um value of inapp stores u as the in-app reference, with every _id_
                        // replaced by the stored server device id; any other um value makes u the
                        // url. Since the url and um keys both write message.url, whichever key
                        // comes later in iteration wins.
                        if (obj.get("um").equals("inapp")) {
                            if (obj.has("u")) {
                                message.inapp = obj.getString("u")
                                        .replaceAll("_id_", PreferenceStore.getServerDeviceId(contextRef.get()));
                            }
                        } else if (obj.has("u")) {
                            message.url = obj.getString("u");
                        }
                        break;
                    // u is read only through um, so it is kept out of the extras.
                    case "u":
                        break;

                    case "icon":
                        message.icon = obj.getString("icon");
                        break;

                    case "picture":
                        message.picture = obj.getString("picture");
                        break;

                    case "sound":
                        message.sound = obj.getString("sound");
                        break;

                    case "inapp":
                        message.inapp = obj.getString("inapp")
                                .replaceAll("_id_", PreferenceStore.getServerDeviceId(contextRef.get()));
                        break;

                    case "deeplink":
                        message.deeplink = obj.getString("deeplink");
                        break;

                    case "cid":
                        message.campaignId = obj.getString("cid");
                        break;

                    default:
                        extras.put(key, obj.getString(key));
                        break;
                }
            }

            message.data = extras;

            if (field_x_push || field_xpush_required) {
                return message;
            }

        } catch (JSONException | NullPointerException e) {
            AppLogger.e(TAG, e.toString());
        }
        return null;
    }

    /**
     * The code field is required and must be 200 for id to be read; a missing code or id, or an
     * unparseable body, gives null.
     */
    public static String getRegisteredId(String response) {
        String serverId = null;
        try {
            JSONObject jsonObject = new JSONObject(response);
            int code = jsonObject.getInt("code");

            if (code == 200) {
                serverId = jsonObject.getString("id");
            }
        } catch (JSONException | NullPointerException e) {
            AppLogger.e(TAG, e.toString());
        }
        return serverId;
    }

    /**
     * code and message are required and read as strings, while pushes is optional. Each push entry
     * goes through parseMessage with field_xpush_required true, so entries need no xpush key. Any
     * failure returns null for the whole response.
     */
    public static ResponseMessage parseResponseMessage(String rawResponse, WeakReference<Context> contextRef) {
        ResponseMessage responseMessage = null;
        try {
            JSONObject response = new JSONObject(rawResponse);
            AppLogger.e(TAG, response.toString());
            String code = response.getString("code");
            String text = response.getString("message");
            List<Message> messages = new ArrayList<>();

            final JSONArray pushes = response.optJSONArray("pushes");
            if (pushes != null) {
                for (int i = 0, pushesSize = pushes.length(); i < pushesSize; i++) {
                    Message msg = parseMessage(pushes.getJSONObject(i).toString(), contextRef, true);
                    messages.add(msg);
                }
            }

            responseMessage = new ResponseMessage(code, text, messages);

        } catch (JSONException | NullPointerException e) {
            AppLogger.e(TAG, e.toString());
        }

        return responseMessage;
    }

    /**
     * The body is logged before parsing. The result is true only when the body is JSON whose
     * success field reads as true, and false for a null or non-JSON body or a missing success
     * field.
     */
    public static boolean isSuccess(final String result) {
        boolean success = false;
        try {
            AppLogger.e(TAG, "ParseSuccess Response " + result);
            JSONObject jsonObject = new JSONObject(result);
            success = jsonObject.optBoolean("success", false);
        } catch (JSONException | NullPointerException e) {
            AppLogger.e(TAG, e.toString());
        }
        return success;
    }
}
