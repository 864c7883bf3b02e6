/*
 * Registers two notification channels, one with default importance and one with high importance,
 * named from a stored channel name or else the app label. It also points a notification builder at
 * a requested channel when one exists, or else at one of those two by priority. The fallback ids
 * in applyChannel are the same ids that createNotificationChannels registers.
 */
package ie.nordavex.extremepush.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;

import androidx.core.app.NotificationCompat;

public class NotificationChannelHelper {
    private static final String CHANNEL_DEFAULT_KEY = "xp_default_channel";
    private static final String CHANNEL_PRIORITY_KEY = "xp_priority_channel";

    // Uses the requested channel if it exists, otherwise the priority or default channel.
    public static NotificationCompat.Builder applyChannel(Context context, NotificationCompat.Builder builder, String channelId, int priority) {
        if (NotificationChannelHelper.hasChannel(context, channelId)) {
            builder.setChannelId(channelId);
        } else if (priority >= NotificationCompat.PRIORITY_HIGH) {
            builder.setChannelId(CHANNEL_PRIORITY_KEY);
        } else  {
            builder.setChannelId(CHANNEL_DEFAULT_KEY);
        }
        return builder;
    }

    /**
     * Returns false for a null context, and also when no channel with this id has been created,
     * because getNotificationChannel then returns null.
     */
    public static boolean hasChannel(Context context, String channelId) {
        if (context == null) {
            return false;
        }
        if (((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel(channelId) != null) {
            return true;
        }
        return false;
    }

    public static void createNotificationChannels(Context context) {
        if (context == null) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String channelName = PreferenceStore.getNotificationChannelName(context);
        // An empty stored name falls back to the app label, or to "default_channel" when no label
        // can be read.
        if (channelName.equals("")) {
            channelName = NotificationChannelHelper.getAppName(context);
        }
        // For example, a name of "News" gives "priority_News" for the high-importance channel.
        String priorityChannelName = "priority_" + channelName;
        NotificationChannel defaultChannel = new NotificationChannel(CHANNEL_DEFAULT_KEY, channelName, NotificationManager.IMPORTANCE_DEFAULT);
        NotificationChannel priorityChannel = new NotificationChannel(CHANNEL_PRIORITY_KEY, priorityChannelName, NotificationManager.IMPORTANCE_HIGH);
        defaultChannel.setDescription("The default notification channel used by this app");
        priorityChannel.setDescription("The priority notification channel used by this app");
        defaultChannel.enableLights(true);
        priorityChannel.enableLights(true);
        defaultChannel.setLightColor(Color.RED);
        priorityChannel.setLightColor(Color.RED);
        defaultChannel.enableVibration(true);
        priorityChannel.enableVibration(true);
        defaultChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
        priorityChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
        // Creating a channel whose id already exists does not reset its importance or other
        // user-changeable settings, so calling this again is harmless.
        notificationManager.createNotificationChannel(defaultChannel);
        notificationManager.createNotificationChannel(priorityChannel);
    }

    /**
     * A labelRes of 0 means the label is not a string resource, so nonLocalizedLabel is used. Any
     * exception, such as a null label, leaves "default_channel".
     */
    public static String getAppName(Context context) {
        String appname = "default_channel";
        try {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            int stringId = applicationInfo.labelRes;
            appname = stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
        } catch (Exception ignore) { }
        return appname;
    }
}
