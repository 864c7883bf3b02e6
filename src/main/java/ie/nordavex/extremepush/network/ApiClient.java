/*
 * Each public method builds one JSON request body and posts it asynchronously through a single
 * shared AsyncHttpClient, which hands the response or failure to the caller's handler. Bodies
 * start from device(), which holds the app key, server device id and device key. They are built
 * inside a Body, so a JSONException becomes a handler failure instead of escaping. postDevice adds
 * name and value pairs to that identity; the batch calls add arrays of tags or impressions;
 * location and beacon calls share the /location path and take their body from
 * LocationRequestFactory.
 */
package ie.nordavex.extremepush.network;

import android.content.Context;
import android.location.Location;
import android.os.Build;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.ResponseHandlerInterface;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.entity.ContentType;
import cz.msebera.android.httpclient.entity.StringEntity;
import ie.nordavex.extremepush.api.model.ImpressionItem;
import ie.nordavex.extremepush.api.model.TagItem;
import ie.nordavex.extremepush.beacons.Beacon;
import ie.nordavex.extremepush.notification.AppLogger;
import ie.nordavex.extremepush.notification.PreferenceStore;
import ie.nordavex.extremepush.notification.TimeZoneUtils;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The push server's API: each call posts a JSON object to a path under the stored server URL
 * (PreferenceStore.getServerUrl). Every body names the app key, the server device id and the
 * device key.
 */
public final class ApiClient {
    private static final String TAG = "ApiClient";
    /**
     * One client serves every request; calls return at once, and results arrive through the
     * handlers.
     */
    private static final AsyncHttpClient client = new AsyncHttpClient();
    /**
     * Sent as the register body's imsi array; until setImsi is called, registration sends an empty
     * array.
     */
    private static Set imsi;

    private ApiClient() {
    }

    static void setImsi(Set imsi) {
        ApiClient.imsi = imsi;
    }

    /**
     * Every request body starts from this identity triple. It is read from PreferenceStore each
     * time a body is built, so a change to the stored device id shows in the next request.
     */
    static JSONObject device(Context context) throws JSONException {
        return new JSONObject()
                .put("appkey", PreferenceStore.getServerAppKey(context))
                .put("id", PreferenceStore.getServerDeviceId(context))
                .put("key", PreferenceStore.getPropertyDeviceKey(context));
    }

    private static void post(Context context, String path, HttpEntity body, ResponseHandlerInterface handler) {
        // The path is appended with no separator, so each path here begins with a slash; the URL
        // is read on every call, so a server URL changed in PreferenceStore applies to the next
        // request.
        String url = PreferenceStore.getServerUrl(context) + path;
        AppLogger.log(TAG, "POST " + url);
        client.post(context, url, body, "application/json", handler);
    }

    private static void post(Context context, String path, JSONObject body, ResponseHandlerInterface handler) {
        post(context, path, new StringEntity(body.toString(), ContentType.APPLICATION_JSON), handler);
    }

    private interface Body {
        JSONObject build() throws JSONException;
    }

    /**
     * A body that can't be built is reported to the handler as a failure without a response.
     */
    private static void post(Context context, String path, Body body, ResponseHandlerInterface handler) {
        try {
            post(context, path, body.build(), handler);
        } catch (JSONException e) {
            AppLogger.exception(TAG, e);
            // Status 0 with no headers or body marks a request that was never sent.
            handler.sendFailureMessage(0, null, null, e);
        }
    }

    /**
     * Posts the device's identity with the given names and values.
     */
    private static void postDevice(final Context context, String path, ResponseHandlerInterface handler, final Object... namesAndValues) {
        post(context, path, new Body() {
            @Override
            public JSONObject build() throws JSONException {
                JSONObject body = device(context);
                // Arguments come as name, value pairs with names at even indexes; hitAction's
                // eight arguments become four keys. With Android's org.json, a null value removes
                // the key, so a null category, value, count or limit is left out of the body
                // rather than sent as null.
                for (int i = 0; i < namesAndValues.length; i += 2) {
                    body.put((String) namesAndValues[i], namesAndValues[i + 1]);
                }
                return body;
            }
        }, handler);
    }

    public static void registerOnServer(final Context context, ResponseHandlerInterface handler) {
        post(context, "/device/register", new Body() {
            @Override
            public JSONObject build() throws JSONException {
                // token is the stored registration IID; language is the default locale's language
                // code, such as "en".
                return device(context)
                        .put("token", PreferenceStore.getRegistrationIid(context))
                        .put("type", "android")
                        .put("os_version", Build.VERSION.RELEASE)
                        .put("device_model", Build.MODEL)
                        .put("timezone", TimeZoneUtils.getTimeZoneId())
                        .put("language", Locale.getDefault().getLanguage())
                        .put("imsi", imsi == null ? new JSONArray() : new JSONArray(imsi));
            }
        }, handler);
    }

    public static void deviceUpdate(Context context, ResponseHandlerInterface handler, Map<String, String> params) {
        // The params map is nested under one "params" key rather than merged into the identity
        // fields.
        postDevice(context, "/device/update", handler, "params", new JSONObject(params));
    }

    public static void getInbox(Context context, ResponseHandlerInterface handler) {
        postDevice(context, "/inbox", handler);
    }

    public static void getInboxBadge(Context context, ResponseHandlerInterface handler) {
        postDevice(context, "/inbox/badge", handler);
    }

    public static void hitEvent(Context context, ResponseHandlerInterface handler, String name, String category, String value) {
        // The timestamp is in whole seconds: 12,345 ms since the epoch becomes 12.
        postDevice(context, "/event/hit", handler, "event", name, "category", category, "value", value,
                "timestamp", System.currentTimeMillis() / 1000);
    }

    public static void hitTags(final Context context, ResponseHandlerInterface handler, final List<TagItem> tags) {
        post(context, "/tags/hit", new Body() {
            @Override
            public JSONObject build() throws JSONException {
                JSONArray array = new JSONArray();
                // Each tag keeps its own stored timestamp, one object per item in list order; an
                // empty list still posts an empty tags array.
                for (TagItem tag : tags) {
                    array.put(new JSONObject().put("timestamp", tag.timestamp).put("tag", tag.tag).put("value", tag.value));
                }
                return device(context).put("tags", array);
            }
        }, handler);
    }

    public static void hitImpressions(final Context context, ResponseHandlerInterface handler, final List<ImpressionItem> impressions) {
        post(context, "/impressions/hit", new Body() {
            @Override
            public JSONObject build() throws JSONException {
                JSONArray array = new JSONArray();
                for (ImpressionItem item : impressions) {
                    array.put(new JSONObject().put("timestamp", item.timestamp).put("impression", item.impression).put("value", item.value));
                }
                return device(context).put("impressions", array);
            }
        }, handler);
    }

    public static void customRequest(final Context context, ResponseHandlerInterface handler, final Map<Long, String> impressions) {
        // Posts to the same path as hitImpressions, but each impression's timestamp is its map key
        // and no value is sent; two impressions with the same timestamp can't both be in the map.
        post(context, "/impressions/hit", new Body() {
            @Override
            public JSONObject build() throws JSONException {
                JSONArray array = new JSONArray();
                for (Map.Entry<Long, String> entry : impressions.entrySet()) {
                    array.put(new JSONObject().put("timestamp", entry.getKey()).put("impression", entry.getValue()));
                }
                return device(context).put("impressions", array);
            }
        }, handler);
    }

    public static void hitAction(Context context, ResponseHandlerInterface handler, String actionId, String label, Integer count, Integer limit) {
        postDevice(context, "/action/hit", handler, "action_id", actionId, "label", label, "count", count, "limit", limit);
    }

    public static void actionAck(Context context, ResponseHandlerInterface handler, String actionId) {
        postDevice(context, "/action/ack", handler, "action_id", actionId);
    }

    public static void actionDelivered(Context context, ResponseHandlerInterface handler, String actionId) {
        postDevice(context, "/action/delivered", handler, "action_id", actionId);
    }

    /**
     * Every location and beacon event goes to one path; the body's "event" names its kind.
     */
    public static void sendLocationEvent(Context context, HttpEntity request, ResponseHandlerInterface handler) {
        // request is a body built earlier and sent as it is, so GoogleLocationClient can send it
        // again unchanged.
        post(context, "/location", request, handler);
    }

    public static void locationHit(final Context context, ResponseHandlerInterface handler, final String campaignId, final Location location) {
        post(context, "/location", new Body() {
            @Override
            public JSONObject build() throws JSONException {
                // Hit and exit bodies add the campaign id of the watched location; locationCheck
                // sends the location alone.
                return LocationRequestFactory.locationEvent(context, "locationHit", location).put("campaign_id", campaignId);
            }
        }, handler);
    }

    public static void locationExit(final Context context, ResponseHandlerInterface handler, final String campaignId, final Location location) {
        post(context, "/location", new Body() {
            @Override
            public JSONObject build() throws JSONException {
                return LocationRequestFactory.locationEvent(context, "locationExit", location).put("campaign_id", campaignId);
            }
        }, handler);
    }

    public static void locationCheck(final Context context, ResponseHandlerInterface handler, final Location location) {
        post(context, "/location", new Body() {
            @Override
            public JSONObject build() throws JSONException {
                return LocationRequestFactory.locationEvent(context, "locationCheck", location);
            }
        }, handler);
    }

    public static void beaconHit(final Context context, ResponseHandlerInterface handler, final Beacon beacon, final long timestamp) {
        post(context, "/location", new Body() {
            @Override
            public JSONObject build() throws JSONException {
                // Beacon events carry the timestamp the caller passes rather than the time of
                // sending; hit and exit differ only in the event name.
                return LocationRequestFactory.beaconEvent(context, "iBeaconHit", beacon).put("timestamp", timestamp);
            }
        }, handler);
    }

    public static void beaconExit(final Context context, ResponseHandlerInterface handler, final Beacon beacon, final long timestamp) {
        post(context, "/location", new Body() {
            @Override
            public JSONObject build() throws JSONException {
                return LocationRequestFactory.beaconEvent(context, "iBeaconExit", beacon).put("timestamp", timestamp);
            }
        }, handler);
    }
}
