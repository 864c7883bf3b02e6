/*
 * On success, logs the body under the tag passed in; failures are logged by LoggingResponseHandler
 * with the prefix, the body and the exception message.
 */
package ie.nordavex.extremepush.network;

import cz.msebera.android.httpclient.Header;

import ie.nordavex.extremepush.notification.AppLogger;

public class InfoResponseHandler extends LoggingResponseHandler {
    public InfoResponseHandler(String logTag, String failurePrefix) {
        super(logTag, failurePrefix);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        AppLogger.e(logTag, "Success: " + responseString);
    }
}
