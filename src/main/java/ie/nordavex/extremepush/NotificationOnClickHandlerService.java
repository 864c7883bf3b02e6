/*
 * Handles each notification tap in a started service. onStartCommand reads the serialized Message
 * from the intent, and handle either turns a carousel or acts on a click. A click is reported, its
 * notification and carousel are cleared, and then one target opens: the button's or message's deep
 * link, else the message's web URL, else the app's activity.
 */
package ie.nordavex.extremepush;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import ie.nordavex.extremepush.api.model.Message;
import ie.nordavex.extremepush.api.model.MessageAction;
import ie.nordavex.extremepush.notification.CarouselNotifier;
import ie.nordavex.extremepush.notification.PreferenceStore;

/**
 * Handles taps on a push notification: a carousel arrow turns the carousel; a tap on the
 * notification or one of its buttons reports the click, takes the notification away and opens
 * the deep link (or web link) of the button or message, or else the app.
 */
public class NotificationOnClickHandlerService extends Service {
    /**
     * Key of the serialized Message extra; openApp puts the message back under the same key for
     * the activity it launches.
     */
    static final String EXTRA_MESSAGE = "ie.nordavex.extremepush.GCMIntenService.extras_push_message";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, or one without the message extra, skips handling but still stops the
        // service.
        Message message = intent == null ? null : (Message) intent.getSerializableExtra(EXTRA_MESSAGE);
        if (message != null) {
            handle(intent, message);
        }
        // stopSelf(startId) stops only when no later start is pending, so overlapping taps each
        // get handled; START_NOT_STICKY keeps the system from restarting the service after it is
        // killed.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    private void handle(Intent intent, Message message) {
        String carouselButton = intent.getStringExtra("carouselButton");
        if (carouselButton != null) {
            // No stored index counts as 0, so a first right-arrow tap stores 1 and a first
            // left-arrow tap stores -1; any value other than leftButton moves right.
            Integer index = CarouselNotifier.carouselIndices.get(message.id);
            int step = "leftButton".equals(carouselButton) ? -1 : 1;
            CarouselNotifier.carouselIndices.put(message.id, (index == null ? 0 : index) + step);
            CarouselNotifier.buildNotification(this, CarouselNotifier.resolveDeeplink(message), null, true);
            return;
        }
        String actionId = intent.getStringExtra("ie.nordavex.extremepush.GCMIntenService.extras_push_clicked");
        AppContextHolder.DeeplinkRouter.trackEvent("push", message, "click", actionId);
        // The notification id is the message id parsed as an int, so a non-numeric id throws
        // NumberFormatException here, after the click was already reported.
        NotificationManagerCompat.from(this).cancel(Integer.parseInt(message.id));
        CarouselNotifier.clearCarousel(this, message);

        String deeplink = message.deeplink;
        if (actionId != null) {
            // The loop doesn't stop at a match, so with duplicate action ids the last one that has
            // a deep link wins; a matching action without one keeps the message's link.
            for (MessageAction action : message.actions) {
                if (actionId.equals(action.id) && action.deeplink != null) {
                    deeplink = action.deeplink;
                }
            }
        }
        if (!TextUtils.isEmpty(deeplink)) {
            CarouselNotifier.handleDeeplink(this, deeplink);
        } else if (!TextUtils.isEmpty(message.url)) {
            CarouselNotifier.openUrl(this, message.url);
        } else {
            openApp(message);
        }
    }

    private void openApp(Message message) {
        String activityName = PreferenceStore.getNotificationActivityName(this);
        Intent launch = activityName != null ? new Intent().setClassName(this, activityName)
                : getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launch == null) {
            return;
        }
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(EXTRA_MESSAGE, message)
                .putExtra("ie.nordavex.extremepush.extras_from_notification", true);
        startActivity(launch);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
