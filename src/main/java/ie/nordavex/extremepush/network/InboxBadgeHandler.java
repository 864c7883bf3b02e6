/*
 * Handles an inbox badge response by comparing the parsed badge with the one stored in
 * PreferenceStore. A changed, non-empty value is stored and the InboxBadge built with the caller's
 * activity reference is posted on Bus. Failure, an empty body, a missing badge or an unchanged
 * value post a badge with an empty reference instead.
 */
package ie.nordavex.extremepush.network;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cz.msebera.android.httpclient.Header;
import ie.nordavex.extremepush.api.model.InboxBadge;
import ie.nordavex.extremepush.notification.AppLogger;
import ie.nordavex.extremepush.notification.Bus;
import ie.nordavex.extremepush.notification.PreferenceStore;

import java.lang.ref.WeakReference;

class InboxBadgeHandler extends LoggingResponseHandler {
    private final static String TAG = "f";
    private WeakReference<Context> contextRef;
    private InboxBadge badge;

    public InboxBadgeHandler(Context context, WeakReference<Activity> activityRef) {
        super(TAG, "Failed to retrieve inboxBadge: ");
        contextRef = new WeakReference<>(context);
        badge = new InboxBadge(activityRef);
    }

    private void publishEmptyBadge() {
        Bus.getInstance().post(new InboxBadge(new WeakReference<>(null)));
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
        super.onFailure(statusCode, headers, response, throwable);

        publishEmptyBadge();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String response) {
        Context context = contextRef.get();
        AppLogger.log(TAG, "Caught response: " + response);
        // A collected context ends handling with nothing posted, unlike the empty-body case.
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(response)) {
            publishEmptyBadge();
            return;
        }
        String badgeStr = ResponseParser.getBadge(response);
        // The stored value is turned into a string so it can be compared with the parsed one; for
        // example, stored 3 and parsed "3" count as unchanged and post the empty badge.
        String storedBadgeStr = String.valueOf(PreferenceStore.getInboxBadge(context));

        if (TextUtils.isEmpty(badgeStr) || TextUtils.equals(storedBadgeStr, badgeStr)) {
            publishEmptyBadge();
            return;
        }
        PreferenceStore.setInboxBadge(badgeStr, context);

        Bus.getInstance().post(badge);
    }
}
