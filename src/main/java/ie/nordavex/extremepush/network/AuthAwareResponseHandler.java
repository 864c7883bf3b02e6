/*
 * Wraps another text response handler and forwards each success and failure to it unchanged.
 * Before forwarding a failure, it checks the body: when ResponseParser.getCode reads 901, it
 * disables the ConnectionManager queue and clears the stored server device id. The Context is held
 * weakly, so the id is left alone once the Context has been collected.
 */
package ie.nordavex.extremepush.network;

import android.content.Context;

import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.lang.ref.WeakReference;

import ie.nordavex.extremepush.notification.PreferenceStore;

public class AuthAwareResponseHandler extends TextHttpResponseHandler {
    protected final WeakReference<Context> contextRef;
    protected final TextHttpResponseHandler delegate;

    public AuthAwareResponseHandler(Context context, TextHttpResponseHandler delegate) {
        this.contextRef = new WeakReference<>(context);
        this.delegate = delegate;
    }

    @Override
    public boolean getUseSynchronousMode() {
        return false;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        int serverCode = ResponseParser.getCode(responseString);
        if (serverCode == 901) {
            ConnectionManager.getInstance().setQueueEnabled(false);
            Context context = contextRef.get();
            if (context != null) {
                PreferenceStore.setServerDeviceId(context, "");
            }
        }

        delegate.onFailure(statusCode, headers, responseString, throwable);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        delegate.onSuccess(statusCode, headers, responseString);
    }
}
