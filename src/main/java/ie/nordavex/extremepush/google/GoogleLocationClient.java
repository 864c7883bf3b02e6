package ie.nordavex.extremepush.google;

import android.content.Context;

import cz.msebera.android.httpclient.HttpEntity;
import ie.nordavex.extremepush.network.InfoResponseHandler;
import ie.nordavex.extremepush.network.ApiClient;

/**
 * Sends a location or beacon event that was built before, such as a resend after a failure.
 */
public class GoogleLocationClient {
    public void sendLocationEvent(Context context, HttpEntity request) {
        ApiClient.sendLocationEvent(context, request, new InfoResponseHandler("GoogleLocationClient", "Location event failed: "));
    }
}
