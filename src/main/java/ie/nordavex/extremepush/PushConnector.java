/*
 * Builder collects the app's settings, and create writes them to PreferenceStore, builds the
 * shared AppContextHolder and the PushConnector, and hooks the connector and its
 * InAppDisplayManager into activity lifecycle callbacks, the Bus and a local broadcast receiver.
 * After that the app calls the instance's methods, which mostly hand work to ConnectionManager's
 * queues or read and write PreferenceStore. The resumed activity is tracked so that an inbox badge
 * fetch can report back through it, and Bus badge events reach the app's InboxBadgeUpdateListener.
 */
package ie.nordavex.extremepush;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.squareup.otto.Subscribe;

import ie.nordavex.extremepush.api.model.InboxBadge;
import ie.nordavex.extremepush.api.model.Message;
import ie.nordavex.extremepush.config.Defaults;
import ie.nordavex.extremepush.network.ConnectionManager;
import ie.nordavex.extremepush.network.ItemStore;
import ie.nordavex.extremepush.notification.Bus;
import ie.nordavex.extremepush.notification.InAppDisplayManager;
import ie.nordavex.extremepush.notification.LifecycleRegistry;
import ie.nordavex.extremepush.notification.NotificationChannelHelper;
import ie.nordavex.extremepush.notification.PendingUpdateStore;
import ie.nordavex.extremepush.notification.PreferenceStore;
import ie.nordavex.extremepush.notification.PreferencesStore;
import ie.nordavex.extremepush.ui.InboxActivity;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * The push SDK's entry point. Builder.create starts it once for the application; the app then
 * reaches it through mPushConnector.
 */
public class PushConnector implements LifecycleRegistry.ActivityLifecycleListener {
    /**
     * Set by each create call and null before the first one; a later call replaces it.
     */
    public static PushConnector mPushConnector;

    private final Context context;
    private final AppContextHolder holder;
    private final InAppDisplayManager inAppDisplayManager = new InAppDisplayManager();
    /**
     * Starts as an empty reference, so a badge refresh before any activity resumes passes no
     * activity.
     */
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);

    private PushConnector(Application application, AppContextHolder holder) {
        this.context = application;
        this.holder = holder;
    }

    public static class Builder {
        private final String appKey;
        private final String senderId;
        private String icon;
        private boolean inboxEnabled;
        /**
         * Defaults: inbox and immediate push processing are off; inbox badge, GCM, foreground
         * notifications and in-app messages are on; the icon and listeners are unset.
         */
        private boolean inboxBadgeEnabled = true;
        private boolean gcmEnabled = true;
        private boolean showForegroundNotifications = true;
        private boolean immediatePushProcessing;
        private boolean inappEnabled = true;
        private DeeplinkListener deeplinkListener;
        private InboxBadgeUpdateListener inboxBadgeListener;

        public Builder(String appKey, String senderId) {
            this.appKey = appKey;
            this.senderId = senderId;
        }

        public Builder setInboxEnabled(boolean enabled) {
            inboxEnabled = enabled;
            return this;
        }

        public Builder setGcmEnabled(boolean enabled) {
            gcmEnabled = enabled;
            return this;
        }

        public Builder setShowForegroundNotifications(boolean show) {
            showForegroundNotifications = show;
            return this;
        }

        public Builder setImmediatePushProcessing(boolean immediate) {
            immediatePushProcessing = immediate;
            return this;
        }

        public Builder setInboxBadgeEnabled(boolean enabled) {
            inboxBadgeEnabled = enabled;
            return this;
        }

        public Builder setInappEnabled(boolean enabled) {
            inappEnabled = enabled;
            return this;
        }

        public Builder setDeeplinkListener(DeeplinkListener listener) {
            deeplinkListener = listener;
            return this;
        }

        public Builder setInboxBadgeUpdateListener(InboxBadgeUpdateListener listener) {
            inboxBadgeListener = listener;
            return this;
        }

        /**
         * The name of the drawable (or mipmap) that notifications show.
         */
        public Builder setIcon(String icon) {
            this.icon = icon;
            return this;
        }

        /**
         * Stores the settings, starts the SDK and registers the device with the push server. A
         * server URL that is stored already (one the server named) is kept.
         */
        public PushConnector create(Application application) {
            // Every setting is written to PreferenceStore first; the receiver, refreshInboxBadge
            // and openInbox read them back from there rather than from this Builder.
            PreferenceStore.setServerAppKey(appKey, application);
            PreferenceStore.setSenderId(senderId, application);
            // A stored URL, for example one the server named earlier, is kept; only an empty one
            // is replaced by the default from Defaults.serverUrl.
            if (PreferenceStore.getServerUrl(application).isEmpty()) {
                PreferenceStore.setServerUrl(Defaults.serverUrl(), application);
            }
            // Without setIcon, any icon stored earlier stays; the flags below are written on every
            // call, so a flag left unset goes back to its default.
            if (icon != null) {
                PreferenceStore.setIcon(icon, application);
            }
            PreferenceStore.setInboxEnabled(inboxEnabled, application);
            PreferenceStore.setInboxBadgeEnabled(inboxBadgeEnabled, application);
            PreferenceStore.setGcmEnabled(gcmEnabled, application);
            PreferenceStore.setShowForegroundNotifications(showForegroundNotifications, application);
            PreferenceStore.setImmediatePushProcessing(immediatePushProcessing, application);
            PreferenceStore.setInappEnabled(inappEnabled, application);

            AppContextHolder holder = new AppContextHolder(application);
            holder.deeplinkListener = deeplinkListener;
            holder.inboxBadgeListener = inboxBadgeListener;
            // An already-registered device id goes into the device info at once, so getDeviceInfo
            // returns it before any new registration; an empty stored id leaves XPushDeviceID
            // absent.
            String deviceId = PreferenceStore.getServerDeviceId(application);
            if (!deviceId.isEmpty()) {
                holder.updateValue("XPushDeviceID", deviceId);
            }
            // Published before the connector and receiver exist, so DeeplinkRouter and trackEvent
            // can find the listener and context once messages arrive.
            AppContextHolder.instance = holder;

            PushConnector connector = new PushConnector(application, holder);
            mPushConnector = connector;
            // Both the connector and its in-app display manager get lifecycle calls and Bus
            // events; the connector uses onActivityResumed and its @Subscribe badge handler.
            application.registerActivityLifecycleCallbacks(LifecycleRegistry.getInstance());
            LifecycleRegistry.getInstance().register(connector);
            LifecycleRegistry.getInstance().register(connector.inAppDisplayManager);
            Bus.getInstance().register(connector);
            Bus.getInstance().register(connector.inAppDisplayManager);
            // Only local broadcasts with this action reach messageReceiver.
            LocalBroadcastManager.getInstance(application).registerReceiver(connector.messageReceiver,
                    new IntentFilter("ie.nordavex.extremepush.action_message"));
            // Notification channels exist only from API 26 (Android O), so older versions skip
            // this.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannelHelper.createNotificationChannels(application);
            }
            // The stores are set up with Defaults' limits of 100 tags and 100 impressions.
            ConnectionManager.getInstance().initStores(application, ItemStore.SendMode.VISIBILITY, ItemStore.SendMode.VISIBILITY,
                    null, Defaults.TAG_STORE_LIMIT, Defaults.IMPRESSION_STORE_LIMIT);
            return connector;
        }
    }

    /**
     * In-app messages go to the in-app display; a push to process at once opens its deep link.
     */
    private final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent is dropped from pendingIntents before anything else, even when it carries
            // no message.
            AppContextHolder.pendingIntents.remove(intent);
            Message message = (Message) intent.getSerializableExtra("ie.nordavex.extremepush.GCMIntenService.extras_push_message");
            if (message == null) {
                return;
            }
            // An in-app broadcast is queued only while in-app messages are enabled. Any other
            // broadcast acts only when it is a push flagged for immediate processing that has a
            // deep link, which is routed to the app's DeeplinkListener.
            if (intent.getBooleanExtra("inapp_message_broadcast", false)) {
                if (PreferenceStore.isInappEnabled(context)) {
                    inAppDisplayManager.enqueueMessage(message);
                }
            } else if (intent.getBooleanExtra("ie.nordavex.extremepush.extras_immediate_processing", false) && message.deeplink != null) {
                AppContextHolder.DeeplinkRouter.route(message.deeplink);
            }
        }
    };

    @Override
    public void onActivityResumed(Activity activity) {
        // Kept weakly so a finished activity can be collected; refreshInboxBadge passes this
        // reference on.
        currentActivity = new WeakReference<>(activity);
    }

    @Subscribe
    public void onInboxBadge(InboxBadge badge) {
        // An emptied reference, which also marks an unchanged badge, means no callback; the count
        // comes from PreferenceStore, not from the event.
        Activity activity = badge.activityRef.get();
        if (activity != null && holder.inboxBadgeListener != null) {
            holder.inboxBadgeListener.inboxBadgeUpdated(getInboxBadge(), new WeakReference<Context>(activity));
        }
    }

    public void hitEvent(String name) {
        // Same as hitEvent(name, null); events from here always go out with a null category.
        hitEvent(name, null);
    }

    public void hitEvent(String name, String value) {
        ConnectionManager.getInstance().queueEvent(name, null, value);
    }

    public void hitTag(String tag) {
        ConnectionManager.getInstance().addTag(tag);
    }

    public void hitTag(String tag, String value) {
        ConnectionManager.getInstance().addTag(tag, value);
    }

    /**
     * Asks the server for the inbox badge; a changed badge reaches the badge listener.
     */
    public void refreshInboxBadge() {
        // Does nothing while the inbox badge is disabled.
        if (PreferenceStore.isInboxBadgeEnabled(context)) {
            ConnectionManager.getInstance().queueInboxBadge(context, currentActivity);
        }
    }

    public int getInboxBadge() {
        return PreferenceStore.getInboxBadge(context);
    }

    public void openInbox(Activity activity) {
        // Opens nothing while the inbox is disabled.
        if (PreferenceStore.isInboxEnabled(context)) {
            activity.startActivity(new Intent(activity, InboxActivity.class));
        }
    }

    /**
     * Whether the device takes pushes; the server is told in a device update.
     */
    public void setSubscription(boolean subscribed) {
        // Stored and sent as "1" when subscribed and "0" when not.
        String status = subscribed ? "1" : "0";
        PreferenceStore.setSubscriptionStatus(status, context);
        updateDevice("subscription", status);
    }

    public void setUser(String userId) {
        PreferencesStore.setUserId(context, userId);
        updateDevice("user_id", userId);
    }

    private void updateDevice(String key, String value) {
        // The pair is stored among the pending device params, and then a device update is queued
        // with ConnectionManager.
        PendingUpdateStore.putParam(context, key, value);
        ConnectionManager.getInstance().queueDeviceUpdate(context);
    }

    /**
     * The device's push identity: XPushDeviceID once the server has registered it, and
     * deviceToken once GCM has.
     */
    public HashMap<String, String> getDeviceInfo(Context context) {
        // Locks the holder, the same monitor as the synchronized updateValue, and returns a copy,
        // so callers never see a half-written map and their changes to it don't reach the holder.
        synchronized (holder) {
            return new HashMap<>(holder.deviceInfo);
        }
    }
}
