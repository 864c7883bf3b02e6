/*
 * On a successful reply, parses the response into locations and stores the raw response text only
 * when at least one location was parsed. It then hands the same text to the beacon processor in
 * every case, even when no location was found.
 */
package ie.nordavex.extremepush.network;

import android.content.Context;

import cz.msebera.android.httpclient.Header;
import ie.nordavex.extremepush.api.model.LocationItem;
import ie.nordavex.extremepush.beacons.BeaconResponseProcessor;
import ie.nordavex.extremepush.notification.PreferenceStore;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Keeps the locations and beacon UUIDs that the server names, for the location checks to come.
 */
class LocationsResponseHandler extends LoggingResponseHandler {
    /**
     * The reference is weak, so a pending request does not keep the context alive.
     */
    private final WeakReference<Context> contextRef;

    LocationsResponseHandler(Context context) {
        super("LocationsResponseHandler", "Failed to retrieve locations: ");
        contextRef = new WeakReference<>(context);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String response) {
        Context context = contextRef.get();
        // If the context has been collected, or the response is null, the reply is dropped and
        // nothing is stored.
        if (context == null || response == null) {
            return;
        }
        List<LocationItem> locations = ResponseParser.parseLocations(response, context);
        if (!locations.isEmpty()) {
            // The whole response string is saved, not the parsed list. An empty result leaves the
            // earlier stored value in place.
            PreferenceStore.setOldLocations(context, response);
        }
        BeaconResponseProcessor.process(response, context);
    }
}
