package ie.nordavex.extremepush.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ie.nordavex.extremepush.AppContextHolder;
import ie.nordavex.extremepush.api.model.Message;
import ie.nordavex.extremepush.notification.CarouselNotifier;

/**
 * Told when the user clears a push notification: the dismissal is reported and the message's
 * carousel images are dropped.
 */
public class CoreBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!"ie.nordavex.extremepush.NOTIFICATION_CLEARED".equals(intent.getAction())) {
            return;
        }
        Message message = (Message) intent.getSerializableExtra("ie.nordavex.extremepush.GCMIntenService.extras_push_message");
        if (message != null) {
            AppContextHolder.DeeplinkRouter.trackEvent("push", message, "dismiss", null);
            CarouselNotifier.clearCarousel(context, message);
        }
    }
}
