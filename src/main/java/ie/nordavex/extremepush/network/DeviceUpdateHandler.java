/*
 * Handles the response to a device profile update. Each response frees ConnectionManager's update
 * slot and asks it to forward the next queued update. Failures and null bodies resend the same
 * params after a delay that BackoffTransformer computes from a base delay and the retry count, up
 * to the maximum in Defaults. A non-null body marks the params as sent in PendingUpdateStore and
 * passes the body to BeaconResponseProcessor.
 */
package ie.nordavex.extremepush.network;

import android.content.Context;
import android.os.Handler;

import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import ie.nordavex.extremepush.beacons.BeaconResponseProcessor;
import ie.nordavex.extremepush.config.Defaults;
import ie.nordavex.extremepush.notification.AppLogger;
import ie.nordavex.extremepush.notification.BackoffTransformer;
import ie.nordavex.extremepush.notification.PendingUpdateStore;
import ie.nordavex.extremepush.notification.ValueTransformer;

import java.lang.ref.WeakReference;
import java.util.Map;

final class DeviceUpdateHandler extends TextHttpResponseHandler {
    private static final String TAG = "DeviceUpdateHandler";

    private WeakReference<Context> contextRef;

    private Long retryDelay;
    private int maxRetries;
    private int retryCount;
    /**
     * Created in setup, so retries post to the looper of the thread that built this handler, which
     * is handlerThread when ProfileUpdateTask creates it.
     */
    private Handler handler;
    private Runnable retryRunnable;
    private ValueTransformer backoffPolicy;
    private Map<String, String> params;

    public DeviceUpdateHandler(Context c, Map<String, String> params) {
        this.setup(c, params, Defaults.DEVICE_UPDATE_RETRY_DELAY, Defaults.DEVICE_UPDATE_MAX_RETRIES);
    }

    private void setup(Context c, final Map<String, String> params, Long retryDelay, int maxRetries) {
        this.contextRef = new WeakReference<>(c);
        retryCount = 0;
        this.handler = new Handler();
        this.retryDelay = retryDelay;
        this.maxRetries = maxRetries;
        this.backoffPolicy = new BackoffTransformer();
        this.params = params;
        // Resends with this same handler, so retryCount carries over between attempts and each
        // retry's response counts toward maxRetries.
        this.retryRunnable = new Runnable() {
            @Override
            public void run() {
                final Context context = contextRef.get();
                if (context == null) {
                    return;
                }
                ApiClient.deviceUpdate(context, DeviceUpdateHandler.this, params);
            }
        };
    }

    /**
     * The delay comes from backoffPolicy for the current retryCount; callers increment the count
     * only after scheduling, so the first retry uses count 0.
     */
    private void scheduleRetry() {
        AppLogger.log(TAG, "Delayed registration on : " + backoffPolicy.transform(retryDelay, retryCount)/1000 + " seconds.");
        handler.postDelayed(retryRunnable, backoffPolicy.transform(retryDelay, retryCount));
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
        // The slot is freed before the context check, so the next queued update goes ahead even if
        // the context has been collected.
        ConnectionManager.getInstance().setUpdateInProgress(false);
        ConnectionManager.getInstance().processUpdateQueue();

        Context context = contextRef.get();
        if (context == null) {
            return;
        }
        AppLogger.log(TAG, "Error on device update: " + response + ";\n" + throwable.getMessage());
        // Retries only while the body does not parse as success and fewer than maxRetries retries
        // have been scheduled.
        if (!ResponseParser.isSuccess(response) && retryCount < maxRetries) {
            scheduleRetry();
            retryCount = retryCount + 1;
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String response) {
        Context context = contextRef.get();
        if (context == null) {
            return;
        }
        // A null body frees the update slot and retries up to maxRetries, as on failure.
        if (response == null) {
            ConnectionManager.getInstance().setUpdateInProgress(false);
            ConnectionManager.getInstance().processUpdateQueue();
            if (retryCount < maxRetries) {
                scheduleRetry();
                retryCount = retryCount + 1;
            }
            return;
        }

        AppLogger.log(TAG, "Catch on device update response:" + response);
        // Params are marked sent only on this path, so after a failure they stay pending for the
        // next ProfileUpdateTask.
        PendingUpdateStore.markParamsSent(context, this.params);
        BeaconResponseProcessor.process(response, context);
        ConnectionManager.getInstance().setUpdateInProgress(false);
        ConnectionManager.getInstance().processUpdateQueue();
    }
}
