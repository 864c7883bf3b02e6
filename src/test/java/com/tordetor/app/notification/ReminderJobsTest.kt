/*
 * Launches the app with a bet in the slip, then pauses and stops the activity as the system does
 * when the user leaves. That schedules an alarm. The test fires the alarm's operation directly,
 * checks the single reminder notification's title, and opens MainActivity from its tap intent. The
 * app must land on the reminder screen showing that bet.
 */
package com.tordetor.app.notification

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import androidx.navigation.Navigation
import androidx.test.platform.app.InstrumentationRegistry
import com.tordetor.app.R
import com.tordetor.app.common.TordetorApplication
import com.tordetor.app.ui.main.MainActivity
import host.HostShadowApplication
import host.StartApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The bet-start reminder, from the app's start (a class of its own: the app's process lifecycle starts fresh in its JVM). */
@RunWith(RobolectricTestRunner::class)
@Config(application = TordetorApplication::class, shadows = [HostShadowApplication::class])
class ReminderJobsTest {

    @Test
    fun theReminderScheduledWhenTheAppLeavesFiresANotificationThatOpensTheBet() {
        val app = RuntimeEnvironment.getApplication()
        // a bet of tomorrow's Leeds v Sunderland in the slip, then the user leaves the app
        val activity = StartApp.launchPastOnboarding("octp://bet/90311")
        InstrumentationRegistry.getInstrumentation().run {
            // Pause comes before stop, the order the system uses, and stopping is what moves the
            // app to the background that triggers the reminder.
            callActivityOnPause(activity)
            callActivityOnStop(activity)
        }
        StartApp.settle()

        // nextScheduledAlarm is null if leaving the app scheduled nothing, and the !! then fails
        // the test.
        val alarm = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).nextScheduledAlarm
        // The alarm's operation is sent at once instead of waiting for its time.
        alarm!!.operation!!.send()
        StartApp.settle()
        val notification = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.single()
        val title = notification.extras.getString(Notification.EXTRA_TITLE)!!
        // The title may carry text before the reminder string, so only its ending is checked.
        assertTrue(title, title.endsWith(app.getString(R.string.jalvedorReminderNotificationTitle)))

        // MainActivity is built from the notification's tap intent, as the system would start it.
        val opened = Robolectric.buildActivity(MainActivity::class.java, shadowOf(notification.contentIntent).savedIntent).setup().get()
        StartApp.settle()
        // The tap must navigate to the reminder screen, not the default start destination.
        assertEquals(R.id.jalvedor_fragment, Navigation.findNavController(opened, R.id.fragment_container).currentDestination?.id)
        val screen = StartApp.screen(opened.window.decorView)
        assertTrue(screen, screen.contains("Leeds v Sunderland"))
    }
}
