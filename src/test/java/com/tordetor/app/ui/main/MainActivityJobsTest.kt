package com.tordetor.app.ui.main

import android.app.Activity
import android.app.AlarmManager
import androidx.navigation.Navigation
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.tordetor.app.R
import com.tordetor.app.common.CrashRecoveryHandler
import com.tordetor.app.common.TordetorApplication
import host.HostShadowApplication
import host.StartApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The start's jobs, each from the launcher activity with the stand-in servers (README "Start"). */
@RunWith(RobolectricTestRunner::class)
@Config(application = TordetorApplication::class, shadows = [HostShadowApplication::class], qualifiers = "w411dp-h2000dp")
class MainActivityJobsTest {

    private fun screen(activity: Activity) = StartApp.screen(activity.window.decorView)

    private fun destination(activity: Activity) =
        Navigation.findNavController(activity, R.id.fragment_container).currentDestination?.id

    @Test
    fun firstLaunchShowsOnboarding() {
        val activity = StartApp.launch("")
        assertEquals(R.id.onboarding_get_started_fragment, destination(activity))
        assertTrue(screen(activity), screen(activity).contains("Get started"))
    }

    @Test
    fun laterLaunchShowsHomeWithTheBackendsData() {
        val activity = StartApp.launchSignedIn("")
        assertEquals(R.id.home_fragment, destination(activity))
        val text = screen(activity)
        // A promoted banner and the sport shortcuts from the categories.
        listOf("Arsenal boost", "Football").forEach { assertTrue(text, text.contains(it)) }
    }

    @Test
    fun theBottomBarReachesEachPartsScreen() {
        val activity = StartApp.launchSignedIn("")
        val bar = activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView)
        listOf(R.id.bet_history_container_fragment,
            R.id.home_fragment).forEach {
            bar.selectedItemId = it
            StartApp.settle()
            assertEquals(activity.resources.getResourceEntryName(it), it, destination(activity))
        }
    }

    @Test
    fun aCrashRestartsIntoMainActivityOnceAndALoopCloses() {
        val activity = StartApp.launchSignedIn("")
        val handler = Thread.getDefaultUncaughtExceptionHandler() as CrashRecoveryHandler
        // The handler the app wraps is called last; here it stops the crash before the process exits.
        val wrapped = CrashRecoveryHandler::class.java.getDeclaredField("originalHandler").apply { isAccessible = true }
        wrapped.set(handler, Thread.UncaughtExceptionHandler { _, e -> throw e })
        val crash = IllegalStateException("crash")
        assertThrows(IllegalStateException::class.java) { handler.uncaughtException(Thread.currentThread(), crash) }
        val alarms = shadowOf(activity.getSystemService(AlarmManager::class.java))
        val restart = shadowOf(alarms.nextScheduledAlarm!!.operation).savedIntent
        assertEquals(MainActivity::class.java.name, restart.component?.className)
        assertTrue(restart.getBooleanExtra("crashRecovery", false))
        assertTrue(activity.isFinishing)

        // A second crash before the restart has cleared the flag is a loop: no restart is scheduled.
        alarms.scheduledAlarms.clear()
        assertThrows(IllegalStateException::class.java) { handler.uncaughtException(Thread.currentThread(), crash) }
        assertTrue(alarms.scheduledAlarms.isEmpty())
    }
}
