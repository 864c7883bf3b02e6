/*
 * Launches the app from its launcher activity under Robolectric, with the app's application class
 * and the host's shadow application. It checks onboarding on a first launch, home content when
 * signed in, the destinations reached from the bottom bar and the drawer, the maintenance screen,
 * and crash recovery. StartApp starts the app and lets queued work settle. Each test reads the nav
 * controller's current destination and the text gathered from the activity's decor view. The
 * qualifiers fix a 411dp by 2000dp screen for every test.
 */
package com.tordetor.app.ui.main

import android.app.Activity
import android.app.AlarmManager
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.tordetor.app.R
import com.tordetor.app.common.CrashRecoveryHandler
import com.tordetor.app.common.TordetorApplication
import host.AppHost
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

    /**
     * The id of the current destination in the nav host inside fragment_container, or null if it
     * has none.
     */
    private fun destination(activity: Activity) =
        Navigation.findNavController(activity, R.id.fragment_container).currentDestination?.id

    @Test
    fun firstLaunchShowsOnboarding() {
        // A plain launch stops at onboarding, while launchSignedIn below lands on home.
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
    fun homesSportShortcutsShowEachSportAndOpenIt() {
        val activity = StartApp.launchSignedIn("")
        val tiles = activity.findViewById<RecyclerView>(R.id.popularSportsRecyclerView)
        // StartApp.screen lists the tiles' titles one per line in order, so index 3 below is Golf.
        assertEquals("Football\nHorse Racing\nGreyhounds\nGolf\nTennis\n", StartApp.screen(tiles))
        tiles.getChildAt(3).performClick()
        StartApp.settle()
        assertEquals(R.id.golf_fragment, destination(activity))
    }

    @Test
    fun homeShowsTheMostBackedBets() {
        val activity = StartApp.launchSignedIn("")
        val text = screen(activity)
        listOf("Most backed racing", "Golden Arrow", "7/2", "Emerald Isle").forEach { assertTrue(text, text.contains(it)) }
    }

    @Test
    fun theBottomBarAndTheDrawerReachEachPartsScreen() {
        val activity = StartApp.launchSignedIn("") as MainActivity
        val bar = activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView)
        // Home comes last, so the bar ends on home before the drawer checks start.
        listOf(R.id.jalvedor_fragment, R.id.bet_history_container_fragment, R.id.tips_and_trends_container_fragment,
            R.id.offers_hub_container_fragment, R.id.home_fragment).forEach {
            bar.selectedItemId = it
            StartApp.settle()
            // The failure message is the resource entry name, so a failed step names the
            // destination it expected.
            assertEquals(activity.resources.getResourceEntryName(it), it, destination(activity))
        }
        // The drawer: its fixed items and the sports the backend's categories add, by title.
        val menu = activity.navigationView!!.menu
        // Items are found by title because the sports added from the backend's categories have ids
        // not known here. If two items shared a title, associate would keep the last one.
        val byTitle = (0 until menu.size()).associate { menu.getItem(it).title.toString() to menu.getItem(it).itemId }
        listOf("Settings" to R.id.settings_fragment, "Responsible gambling" to R.id.responsible_gambling_fragment,
            "Football" to R.id.football_container_fragment, "Horse Racing" to R.id.racing_container_fragment,
            "Golf" to R.id.golf_fragment, "Boxing" to R.id.boxing_fragment, "Tennis" to R.id.in_play_sport_container_fragment,
            "Darts" to R.id.other_sports_coupon_fragment, "Home" to R.id.home_fragment).forEach { (title, id) ->
            menu.performIdentifierAction(byTitle.getValue(title), 0)
            StartApp.settle()
            assertEquals(activity.resources.getResourceEntryName(id), id, destination(activity))
        }
    }

    @Test
    fun aBackendInMaintenanceShowsTheMaintenanceScreen() {
        StartApp.signUp()
        AppHost.backend.setMaintenance(true)
        // The finally clause turns maintenance off on AppHost.backend even when an assertion
        // fails.
        try {
            val activity = StartApp.launchPastOnboarding("")
            assertEquals(R.id.maintenance_fragment, destination(activity))
            assertTrue(screen(activity), screen(activity).contains("We'll be back soon"))
        } finally {
            AppHost.backend.setMaintenance(false)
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
        // The restart is read from the AlarmManager's next scheduled alarm: its PendingIntent's
        // saved intent must target MainActivity with crashRecovery set to true.
        val alarms = shadowOf(activity.getSystemService(AlarmManager::class.java))
        val restart = shadowOf(alarms.nextScheduledAlarm!!.operation).savedIntent
        assertEquals(MainActivity::class.java.name, restart.component?.className)
        assertTrue(restart.getBooleanExtra("crashRecovery", false))
        assertTrue(activity.isFinishing)

        // A second crash before the restart has cleared the flag is a loop: no restart is scheduled.
        alarms.scheduledAlarms.clear()
        // The second crash still reaches the wrapped handler, so it throws again.
        assertThrows(IllegalStateException::class.java) { handler.uncaughtException(Thread.currentThread(), crash) }
        assertTrue(alarms.scheduledAlarms.isEmpty())
    }
}
