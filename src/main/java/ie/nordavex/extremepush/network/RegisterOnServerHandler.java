/*
 * Handles the device registration response, retrying registration after a backoff delay and
 * storing what the server returns. A retry calls ApiClient.registerOnServer again with this same
 * handler, so retryCount carries across attempts, and its current value with the default delay
 * sets the next wait through BackoffTransformer. A body with an id stores it, fires the
 * registration callbacks and enables the connection queue; a body without one clears the stored
 * id, possibly after switching to a new server domain. Nothing happens once the Context has been
 * collected.
 */
package ie.nordavex.extremepush.network;

import android.content.Context;
import android.os.Handler;

import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.lang.ref.WeakReference;

import ie.nordavex.extremepush.beacons.BeaconResponseProcessor;
import ie.nordavex.extremepush.config.Defaults;
import ie.nordavex.extremepush.notification.AppLogger;
import ie.nordavex.extremepush.notification.BackoffTransformer;
import ie.nordavex.extremepush.notification.PreferenceStore;
import ie.nordavex.extremepush.notification.RegistrationCallbacks;
import ie.nordavex.extremepush.notification.ValueTransformer;

final class RegisterOnServerHandler extends TextHttpResponseHandler {
    private WeakReference<Context> contextRef;
    private int retryCount;
    private Handler handler;
    private Long delayMillis;
    private int maxRetries;
    private Runnable retryTask;
    private ValueTransformer backoffPolicy;

    public RegisterOnServerHandler(Context context) {
        initialize(context, Defaults.REGISTRATION_RETRY_DELAY, Defaults.REGISTRATION_MAX_RETRIES);
    }

    private void initialize(Context context, Long delayMillis, int maxRetries) {
        this.contextRef = new WeakReference<>(context);
        this.retryCount = 0;
        // The no-argument Handler binds to the Looper of the thread constructing this object, so
        // that thread needs a Looper, and retries run on it.
        this.handler = new Handler();
        this.delayMillis = delayMillis;
        this.maxRetries = maxRetries;
        this.backoffPolicy = new BackoffTransformer();
        this.retryTask = new Runnable() {
            @Override
            public void run() {
                Context context = contextRef.get();
                if (context == null) {
                    return;
                }

                ApiClient.registerOnServer(context, RegisterOnServerHandler.this);
            }
        };
    }

    private void scheduleRetry() {
        AppLogger.e("RegisterOnServerHandler", "Delayed registration on : " + (backoffPolicy.transform(delayMillis, retryCount) / 1000) + " seconds.");
        handler.postDelayed(retryTask, backoffPolicy.transform(delayMillis, retryCount));
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        final Context context = contextRef.get();
        if (context == null) {
            return;
        }

        AppLogger.e("RegisterOnServerHandler", "Could not register device on Server" + ":" + responseString + ";\n" + throwable.getMessage());
        // A failure with no body schedules a retry without advancing retryCount.
        if (responseString == null) {
            scheduleRetry();
        } else if (!ResponseParser.isSuccess(responseString)) {
            if (retryCount < maxRetries) {
                scheduleRetry();
                retryCount++;
            } else {
                PreferenceStore.setServerDeviceId(context, "");
            }
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        final Context context = contextRef.get();
        if (context == null) {
            return;
        }

        // A null body on success retries up to maxRetries.
        if (responseString == null) {
            if (retryCount < maxRetries) {
                scheduleRetry();
                retryCount++;
            }
            return;
        }
        AppLogger.e("RegisterOnServerHandler", "Caught response:" + responseString);

        // Non-null only when the body's code is 200 and it has an id.
        String serverId = ResponseParser.getRegisteredId(responseString);
        final String key = ResponseParser.getKey(responseString);
        if (serverId == null) {
            String domain = ResponseParser.getDomain(responseString);

            // With no id, a non-empty domain that differs, ignoring case, from the stored server
            // URL replaces it and schedules a retry without advancing retryCount; the id is still
            // cleared below.
            if (domain != null && !domain.isEmpty() && !PreferenceStore.getServerUrl(context).equalsIgnoreCase(domain)) {
                PreferenceStore.setServerUrl(domain, context);
                scheduleRetry();
            }
        }

        // getKey falls back to an empty string rather than null, so an empty key is skipped too
        // and the stored one is kept.
        if (key != null && !key.isEmpty()) {
            PreferenceStore.setPropertyDeviceKey(context, key);
        }

        // Beacon data is processed for every non-null body, whether or not registration succeeded.
        BeaconResponseProcessor.process(responseString, context);

        if (serverId != null) {
            AppLogger.e("RegisterOnServerHandler", "Registered on server with id: " + serverId);
            PreferenceStore.setServerDeviceId(context, serverId);

            RegistrationCallbacks.onRegistered(context);
            ConnectionManager.getInstance().setQueueEnabled(true);
        } else {
            AppLogger.e("RegisterOnServerHandler", "Could not register device on Server");
            PreferenceStore.setServerDeviceId(context, "");
        }
    }
}
