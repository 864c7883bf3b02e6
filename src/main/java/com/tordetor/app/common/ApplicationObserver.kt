package com.tordetor.app.common

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.tordetor.app.notification.JalvedorReminderScheduler

/**
 * Jalvedor reminders exist only while the app is in the background: scheduled on ON_STOP and
 * cancelled on ON_START.
 */
class ApplicationObserver(private val jalvedorNotification: JalvedorReminderScheduler) : LifecycleObserver {

  @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
  fun onBackground() {
    jalvedorNotification.scheduleReminders()
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_START)
  fun onForeground() {
    jalvedorNotification.cancelReminders()
  }
}
