/*
 * Processes a response carrying pending pushes: the body becomes a ResponseMessage and each of its
 * Messages is routed. A message with an in-app reference but no text and no title is queued in
 * AppContextHolder.pendingIntents and sent as a local broadcast. Every other message is first
 * tracked as a present event, then either broadcast for immediate processing or shown as a
 * notification by CarouselNotifier, as the stored preferences decide.
 */
package ie.nordavex.extremepush.network;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cz.msebera.android.httpclient.Header;

import ie.nordavex.extremepush.AppContextHolder;
import ie.nordavex.extremepush.api.model.Message;
import ie.nordavex.extremepush.api.model.ResponseMessage;
import ie.nordavex.extremepush.notification.AppLogger;
import ie.nordavex.extremepush.notification.CarouselNotifier;
import ie.nordavex.extremepush.notification.PreferenceStore;

import java.lang.ref.WeakReference;
import java.util.List;

final class PushMessageHandler extends InfoResponseHandler {
    private static final String TAG = "p";
    private WeakReference<Context> contextRef;

    public PushMessageHandler(Context context, String logTag, String failurePrefix) {
        super(logTag, failurePrefix);
        contextRef = new WeakReference<>(context);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        AppLogger.e(TAG, "Received message:" + responseString);

        // Null when the body is not JSON or lacks code or message, in which case nothing is
        // routed.
        ResponseMessage responseMessage = ResponseParser.parseResponseMessage(responseString, contextRef);
        if (responseMessage == null) {
            return;
        }

        // The Context is held weakly; once it has been collected, no message is delivered.
        Context context = contextRef.get();
        if (context == null) {
            return;
        }

        List<Message> messages = responseMessage.getMessages();
        for (Message msg : messages) {
            // Empty means null or zero length here, so a message with inapp set and text made only
            // of spaces still counts as having text and takes the notification path.
            if (msg.inapp != null && TextUtils.isEmpty(msg.text) && TextUtils.isEmpty(msg.title)) {
                Intent intent = new Intent("ie.nordavex.extremepush.action_message")
                        .putExtra("ie.nordavex.extremepush.GCMIntenService.extras_push_message", msg)
                        .putExtra("inapp_message_broadcast", true);

                AppContextHolder.pendingIntents.add(intent);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                AppLogger.e(TAG, "Local broadcast sent: in-app intent with action_message");
            } else {
                AppContextHolder.DeeplinkRouter.trackEvent("push", msg, "present", null);

                // While in activity state with foreground notifications turned off, no
                // notification is built: a broadcast with the immediate-processing extra is sent
                // only if immediate push processing is enabled, and otherwise nothing follows the
                // tracking call. In all other cases a notification is shown.
                if (PreferenceStore.isActivityState(context) && !PreferenceStore.isShowForegroundNotifications(context)) {
                    if (PreferenceStore.isActivityState(context) && PreferenceStore.isImmediatePushProcessing(context)) {
                        Intent messageIntent = new Intent("ie.nordavex.extremepush.action_message")
                                .putExtra("ie.nordavex.extremepush.GCMIntenService.extras_push_message", msg)
                                .putExtra("ie.nordavex.extremepush.extras_immediate_processing", true);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(messageIntent);
                        AppLogger.e(TAG, "Local broadcast sent: notification intent with action_message");
                    }
                } else {
                    CarouselNotifier.showMessage(msg, null, contextRef.get().getApplicationContext());
                    AppLogger.e(TAG, "Local broadcast not sent. Notification generated");
                }
            }
        }
    }
}
