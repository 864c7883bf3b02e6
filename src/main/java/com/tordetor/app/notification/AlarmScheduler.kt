/*
 * Wraps AlarmManager to set and cancel a single broadcast alarm, logging an analytics event for
 * each action. schedule stores the PendingIntent and the manager so that cancel can remove the
 * alarm. cancel acts only after schedule has run on this instance, and it clears both fields, so a
 * second cancel does nothing.
 */
package com.tordetor.app.notification

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import app.analytics.AnalyticsTracker
import app.text.event.AnalyticsEvent

public class AlarmScheduler(private val context: Context) {
    private var pendingIntent: PendingIntent? = null
    private var alarmManager: AlarmManager? = null

    public fun cancel() {
        val scheduledIntent = pendingIntent
        if (scheduledIntent != null) {
            AnalyticsTracker.trackEvent(AnalyticsEvent("cancelled_push", ""))
            val manager = alarmManager
            if (manager != null) {
                manager.cancel(scheduledIntent)
            }

            pendingIntent = null
            alarmManager = null
        }
    }

    public fun schedule(notificationIntent: Intent, delayMillis: Int) {
        AnalyticsTracker.trackEvent(AnalyticsEvent("scheduled_push", ""))
        // With request code 0 and FLAG_UPDATE_CURRENT, an equal intent reuses the same
        // PendingIntent with updated extras, and setting an alarm for the same PendingIntent
        // replaces the earlier one.
        val scheduledIntent = PendingIntent.getBroadcast(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        pendingIntent = scheduledIntent
        // For example, a delayMillis of 600000 fires ten minutes after the current elapsed time.
        val triggerAtMillis = SystemClock.elapsedRealtime() + delayMillis
        val manager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager = manager
        // ELAPSED_REALTIME: the trigger must be based on elapsedRealtime(); it does
        // not wake the device.
        manager.set(AlarmManager.ELAPSED_REALTIME, triggerAtMillis, scheduledIntent)
    }
}
