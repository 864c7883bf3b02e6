/*
 * Turns an inbox response into an InboxMessage posted on Bus. HTML parsed from the body is posted
 * when it is present, and a message with null HTML is posted on failure or when parsing yields
 * nothing.
 */
package ie.nordavex.extremepush.network;

import android.content.Context;
import android.text.TextUtils;

import cz.msebera.android.httpclient.Header;
import ie.nordavex.extremepush.api.model.InboxMessage;
import ie.nordavex.extremepush.notification.AppLogger;
import ie.nordavex.extremepush.notification.Bus;

import java.lang.ref.WeakReference;

class InboxResponseHandler extends LoggingResponseHandler {
    private WeakReference<Context> contextRef;

    public InboxResponseHandler(Context context) {
        super("InboxResponseHandler", "Failed to retrieve inbox: ");
        contextRef = new WeakReference<>(context);
    }

    private void publishEmptyInbox() {
        Bus.getInstance().post(new InboxMessage(null));
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
        super.onFailure(statusCode, headers, response, throwable);
        publishEmptyInbox();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String response) {
        Context context = contextRef.get();
        AppLogger.log("InboxResponseHandler", "Caught response: " + response);
        if (context == null) {
            return;
        }
        // An empty body returns with nothing posted, unlike a failure, which posts the empty
        // message.
        if (TextUtils.isEmpty(response)) {
            return;
        }
        String html = ResponseParser.parseInAppHtml(response, context);
        if (!TextUtils.isEmpty(html)) {
            Bus.getInstance().post(new InboxMessage(html));
        } else {
            publishEmptyInbox();
        }
    }
}
