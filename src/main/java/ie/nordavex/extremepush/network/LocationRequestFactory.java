/*
 * Builds the JSON request bodies for location and beacon events. Both builders start from the
 * object that ApiClient.device(context) returns. They add the event name and a timestamp in whole
 * seconds, then the coordinates or the beacon identifiers when these are given. The create methods
 * choose the event name, add campaign_id for hits and exits, and wrap the JSON text in a
 * StringEntity.
 */
package ie.nordavex.extremepush.network;

import android.content.Context;
import android.location.Location;

import cz.msebera.android.httpclient.entity.StringEntity;
import ie.nordavex.extremepush.beacons.Beacon;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bodies of the location and beacon events, as ApiClient sends them and as a resend repeats them.
 */
final class LocationRequestFactory {
    private LocationRequestFactory() {
    }

    static JSONObject locationEvent(Context context, String event, Location location) throws JSONException {
        // The millisecond count is truncated when divided, so 12999 ms becomes 12.
        JSONObject body = ApiClient.device(context).put("event", event)
                .put("timestamp", System.currentTimeMillis() / 1000);
        // A null location leaves out both coordinates, but the body still carries the event and
        // timestamp. A NaN or infinite coordinate makes JSONObject.put throw JSONException.
        if (location != null) {
            body.put("latitude", location.getLatitude()).put("longitude", location.getLongitude());
        }
        return body;
    }

    static JSONObject beaconEvent(Context context, String event, Beacon beacon) throws JSONException {
        JSONObject body = ApiClient.device(context).put("event", event)
                .put("timestamp", System.currentTimeMillis() / 1000);
        // A null beacon likewise leaves out uuid, major and minor.
        if (beacon != null) {
            body.put("uuid", beacon.uuid).put("major", beacon.major).put("minor", beacon.minor);
        }
        return body;
    }

    static StringEntity createLocationHitRequest(Context context, String campaignId, Location location) throws UnsupportedEncodingException, JSONException {
        // campaign_id goes on the same object after the event fields. The location check below
        // sends none.
        return new StringEntity(locationEvent(context, "locationHit", location).put("campaign_id", campaignId).toString());
    }

    static StringEntity createLocationExitRequest(Context context, String campaignId, Location location) throws UnsupportedEncodingException, JSONException {
        return new StringEntity(locationEvent(context, "locationExit", location).put("campaign_id", campaignId).toString());
    }

    static StringEntity createLocationCheckRequest(Context context, Location location) throws UnsupportedEncodingException, JSONException {
        return new StringEntity(locationEvent(context, "locationCheck", location).toString());
    }

    static StringEntity createBeaconHitRequest(Context context, Beacon beacon) throws UnsupportedEncodingException, JSONException {
        return new StringEntity(beaconEvent(context, "iBeaconHit", beacon).toString());
    }

    static StringEntity createBeaconExitRequest(Context context, Beacon beacon) throws UnsupportedEncodingException, JSONException {
        return new StringEntity(beaconEvent(context, "iBeaconExit", beacon).toString());
    }
}
