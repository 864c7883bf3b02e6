package ie.nordavex.extremepush;

import android.content.Context;
import android.content.Intent;

import ie.nordavex.extremepush.api.model.Message;
import ie.nordavex.extremepush.network.ConnectionManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's state for the running app: its context, the listeners it set, and the device info
 * (device id, token) that PushConnector.getDeviceInfo hands out.
 */
public class AppContextHolder {
    public static WeakReference<Context> contextReference;
    public static AppContextHolder instance;
    /** In-app message intents broadcast but not yet shown. */
    public static final List<Intent> pendingIntents = new CopyOnWriteArrayList<>();
    public static boolean multiWindowMode;

    final HashMap<String, String> deviceInfo = new HashMap<>();
    DeeplinkListener deeplinkListener;
    InboxBadgeUpdateListener inboxBadgeListener;

    AppContextHolder(Context context) {
        contextReference = new WeakReference<>(context.getApplicationContext());
    }

    public synchronized void updateValue(String key, String value) {
        deviceInfo.put(key, value);
    }

    /**
     * Routes the SDK's user actions: deep links go to the app's listener, push events to the server.
     */
    public static class DeeplinkRouter {
        public static void route(String link) {
            AppContextHolder holder = instance;
            if (holder != null && holder.deeplinkListener != null) {
                holder.deeplinkListener.deeplinkReceived(link, contextReference);
            }
        }

        /**
         * Reports what happened to a message (present, click, dismiss), with the tapped button's id.
         */
        public static void trackEvent(String source, Message message, String event, String actionId) {
            Context context = contextReference == null ? null : contextReference.get();
            if (context == null || message == null || message.id == null) {
                return;
            }
            String label = source + "_" + event + (actionId == null ? "" : "_" + actionId);
            ConnectionManager.getInstance().queueHitAction(context, message.id, label, null);
        }
    }
}
