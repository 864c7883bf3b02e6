/*
 * BroadcastReceiver that the reminder alarm fires. It reads the NOTIFICATION_TYPE extra and an
 * optional DEEPLINK_URI extra, then builds a tap intent that opens MainActivity in a fresh task
 * with the deep link as its data. It posts a high-importance notification through
 * buildNotification, which first makes sure the channel exists on Android O and later. Intents
 * without a type are ignored, and a type string that is not a NotificationType name makes valueOf
 * throw.
 */
package com.tordetor.app.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.emoji.text.EmojiCompat
import com.tordetor.app.R
import com.tordetor.app.common.view.safeProcess
import com.tordetor.app.ui.main.MainActivity

public class NotificationPublisher : BroadcastReceiver() {

    private fun buildNotification(
        context: Context,
        title: String,
        text: String,
        intent: PendingIntent,
        channelId: String,
        channelName: String
    ): Notification {
        // Creating a channel whose id already exists does not add a duplicate, so this runs before
        // every notification.
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH))
        }

        val builder = NotificationCompat.Builder(context, channelId)
        builder.setContentIntent(intent)
        builder.setContentTitle(title)
        val style = NotificationCompat.BigTextStyle()
        style.bigText(text)
        builder.setStyle(style)
        builder.setSmallIcon(R.drawable.ic_notification)
        // Auto-cancel removes the notification once the user taps it.
        builder.setAutoCancel(true)
        builder.setChannelId(channelId)
        return builder.build()
    }

    override fun onReceive(context: Context, intent: Intent) {
        val type = intent.getStringExtra("NOTIFICATION_TYPE")
        if (type != null) {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val notifyIntent = Intent(context, MainActivity::class.java)
            // NEW_TASK is needed to start an activity from a receiver context, and CLEAR_TASK
            // drops the app's existing task so the app opens fresh on MainActivity.
            notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            val deeplinkUri = intent.getStringExtra("DEEPLINK_URI")
            if (deeplinkUri != null) {
                notifyIntent.setData(Uri.parse(deeplinkUri))
            }

            notifyIntent.putExtra("NOTIFICATION_TYPE", type)
            // With request code 0 and FLAG_UPDATE_CURRENT, a PendingIntent for an equal intent is
            // reused and its extras are updated.
            val notifyPendingIntent = PendingIntent.getActivity(context, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT)
            val notificationType = NotificationType.valueOf(type)
            when (notificationType) {
                NotificationType.JALVEDOR_REMINDER_NOTIFICATION -> {
                    val emoji = EmojiCompat.get().safeProcess("\ud83d\udc40")
                    // A null result from safeProcess leaves only a leading space before the title
                    // text.
                    val titlePrefix = (emoji ?: "").toString() + " "
                    val title = titlePrefix + context.getString(R.string.jalvedorReminderNotificationTitle)
                    val description = context.getString(R.string.jalvedorReminderNotificationDesc)
                    val notification = buildNotification(context, title, description, notifyPendingIntent, "10001", "Jalvedor")
                    // Using the ordinal as the notification id means a new reminder replaces the
                    // shown one of the same type instead of stacking.
                    manager.notify(notificationType.ordinal, notification)
                }
            }
        }
    }
}
