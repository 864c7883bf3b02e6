/*
 * Reports the result of a campaign redeem request to RedeemResultDisplay: success passes true, and
 * failure logs through the base class then passes false, each with the HTTP status code.
 */
package ie.nordavex.extremepush.network;

import android.content.Context;
import android.os.Handler;

import cz.msebera.android.httpclient.Header;

import java.lang.ref.WeakReference;

class RedeemCampaignHandler extends LoggingResponseHandler {
    private WeakReference<Context> contextRef;

    public RedeemCampaignHandler(Context context) {
        super("RedeemResponseHandler", "Failed to redeem campaign: ");
        contextRef = new WeakReference<>(context);
    }

    private void notifyResult(final boolean success, final int code) {
        Context context = contextRef.get();
        if (context == null) {
            return;
        }

        // Posting to the main looper makes showResult run on the main thread, whichever thread
        // delivered the callback; if the Context is gone, nothing is shown.
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ie.nordavex.extremepush.ui.RedeemResultDisplay.showResult(success, code);
            }
        });
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        notifyResult(false, statusCode);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        notifyResult(true, statusCode);
    }
}
