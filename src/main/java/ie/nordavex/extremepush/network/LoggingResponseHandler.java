/*
 * Base for response handlers that log failures: onFailure writes the failure prefix, the response
 * body and the throwable's message under logTag, and leaves onSuccess to each subclass.
 */
package ie.nordavex.extremepush.network;

import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import ie.nordavex.extremepush.notification.AppLogger;

public abstract class LoggingResponseHandler extends TextHttpResponseHandler {
    private final String failurePrefix;
    /**
     * Protected so that subclasses log success under the same tag.
     */
    protected final String logTag;

    public LoggingResponseHandler(final String logTag, String failurePrefix) {
        this.failurePrefix = failurePrefix;
        this.logTag = logTag;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        AppLogger.e(logTag, failurePrefix + responseString + ";\n" + throwable.getMessage());
    }
}
