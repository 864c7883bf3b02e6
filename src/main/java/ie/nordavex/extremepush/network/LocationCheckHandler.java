package ie.nordavex.extremepush.network;

import android.content.Context;

/**
 * The reply to a location check names the locations around the device.
 */
class LocationCheckHandler extends LocationsResponseHandler {
    LocationCheckHandler(Context context) {
        super(context);
    }
}
