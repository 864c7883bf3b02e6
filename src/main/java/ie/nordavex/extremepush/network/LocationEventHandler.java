/*
 * Wraps a delegate response handler for a location or beacon event request and keeps the data
 * needed to rebuild that request. On failure it reads a code from the response body. A code of 901
 * turns off the ConnectionManager queue and clears the stored server device id. A code of -14
 * rebuilds the request for the stored eventType through LocationRequestFactory and sends it again
 * through a new GoogleLocationClient. Each constructor fills only the fields that its kind of
 * event uses.
 */
package ie.nordavex.extremepush.network;

import android.content.Context;
import android.location.Location;

import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

import ie.nordavex.extremepush.beacons.Beacon;
import ie.nordavex.extremepush.google.GoogleLocationClient;
import ie.nordavex.extremepush.notification.PreferenceStore;

/**
 * Location event handler.
 */
public class LocationEventHandler extends AuthAwareResponseHandler {

    /**
     * Only the fields set by the chosen constructor hold values; location events use location, and
     * the first constructor also sets campaignId, while beacon events use beacon.
     */
    private Location location;
    private String campaignId;
    private String eventType;
    private Beacon beacon;

    public LocationEventHandler(Context context, TextHttpResponseHandler delegate, Location location, String campaignId, String eventType) {
        super(context, delegate);
        this.location = location;
        this.campaignId = campaignId;
        this.eventType = eventType;
    }

    /**
     * Only codes 901 and -14 from the response body are acted on. The delegate is told of the
     * failure whatever the code, unless a -14 finds the context gone.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {

        int code = ResponseParser.getCode(responseBody);

        if(code == 901) {
            ConnectionManager.getInstance().setQueueEnabled(false);
            // When contextRef yields null, the queue is still disabled but the stored device id is
            // left unchanged.
            Context context = contextRef.get();
            if(context != null)
                PreferenceStore.setServerDeviceId(context, "");
        }

        // Resend the event through the location client
        if(code == -14) {
            GoogleLocationClient client = new GoogleLocationClient();
            Context context = contextRef.get();
            if(context == null)
                return;

            try {
                // An eventType other than these five sends nothing here but still reaches the
                // delegate below.
                if(eventType.equals("locationHit")) {
                    client.sendLocationEvent(contextRef.get(), LocationRequestFactory.createLocationHitRequest(context, campaignId, location));
                } else if(eventType.equals("locationExit")) {
                    client.sendLocationEvent(contextRef.get(), LocationRequestFactory.createLocationExitRequest(context, campaignId, location));
                } else if(eventType.equals("iBeaconHit")) {
                    client.sendLocationEvent(contextRef.get(), LocationRequestFactory.createBeaconHitRequest(context, beacon));
                } else if(eventType.equals("iBeaconExit")) {
                    client.sendLocationEvent(contextRef.get(), LocationRequestFactory.createBeaconExitRequest(context, beacon));
                } else if(eventType.equals("locationCheck")) {
                    client.sendLocationEvent(contextRef.get(), LocationRequestFactory.createLocationCheckRequest(context, location));
                }
            } catch (UnsupportedEncodingException | JSONException e) {
                // Errors while building the request are only printed; the delegate is still
                // notified below.
                e.printStackTrace();
            }
        }
        delegate.onFailure(statusCode, headers, responseBody, error);
    }

    /**
     * For beacon events; location and campaignId stay null.
     */
    public LocationEventHandler(Context context, TextHttpResponseHandler delegate, Beacon beacon, String eventType) {
        super(context, delegate);
        this.beacon = beacon;
        this.eventType = eventType;
    }

    /**
     * Leaves campaignId and beacon null.
     */
    public LocationEventHandler(Context context, TextHttpResponseHandler delegate, String eventType, Location location) {
        super(context, delegate);
        this.eventType = eventType;
        this.location = location;
    }
}
