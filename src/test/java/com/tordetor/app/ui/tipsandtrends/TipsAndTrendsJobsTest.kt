/*
 * Starts the app past onboarding, switches to tips and trends through the bottom navigation and
 * reads the whole window as text. The tests cover the tips list with its most-backed section, a
 * tip's detail and its bet reaching the bet slip, a tipster's profile, and a tipster link opened
 * at launch. The last two tests turn tips notifications on from the banner. They poll for about a
 * second until the confirmation popup shows. Then they either step the activity through leaving
 * and returning by hand, or recreate it, and check that the popup is no longer showing.
 */
package com.tordetor.app.ui.tipsandtrends

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.view.View
import com.tordetor.app.R
import com.tordetor.app.common.TordetorApplication
import host.HostShadowApplication
import host.StartApp
import kotlinx.android.synthetic.main.activity_main.bottomNavigationView
import androidx.test.platform.app.InstrumentationRegistry
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@Config(application = TordetorApplication::class, shadows = [HostShadowApplication::class])
class TipsAndTrendsJobsTest {

    private fun openTips(): Activity {
        val activity = StartApp.launchPastOnboarding("")
        // The tab is selected by clicking the view inside the bottom navigation that has the
        // tips-and-trends destination id.
        activity.bottomNavigationView.findViewById<View>(R.id.tips_and_trends_container_fragment).performClick()
        StartApp.settle()
        return activity
    }

    private fun screen(activity: Activity) = StartApp.screen(activity.window.decorView)

    private fun tap(activity: Activity, text: String) = StartApp.tap(activity, text)

    @Test
    fun tipsListShowsTheTipsAndTheMostBackedBets() {
        val text = screen(openTips())
        // The author name and the time label are separated by two spaces in the rendered text, and
        // the check depends on that spacing.
        assertTrue(text, text.contains("Arsenal to edge the derby\nSam Tipster  Today • 09:00"))
        assertTrue(text, text.contains("Ascot double\nRay Form  Today • 08:30"))
        assertTrue(text, text.contains("Most Backed\n#1 trending\nArsenal - Match Betting"))
    }

    @Test
    fun tipDetailShowsTheTipAndItsBet() {
        val activity = openTips()
        tap(activity, "Arsenal to edge the derby")
        val tip = screen(activity)
        // The expected date comes from the current clock, in day, short month name and year form,
        // with UK month names.
        val today = SimpleDateFormat("dd MMM yyyy", Locale.UK).format(Date())
        assertTrue(tip, tip.contains("NAP\nArsenal to edge the derby\nSam Tipster\n$today\n"))
        assertTrue(tip, tip.contains("Arsenal have won four in a row at home.\nNAP\nArsenal\nArsenal v Chelsea\n2\n13/10"))
    }

    @Test
    fun tipBetReachesTheBetSlip() {
        val activity = openTips()
        tap(activity, "Arsenal to edge the derby")
        tap(activity, "13/10")
        val slip = screen(activity)
        assertTrue(slip, slip.startsWith("Bet slip\n") && slip.contains("Match Betting, Arsenal\nArsenal v Chelsea"))
    }

    @Test
    fun tipsterDetailShowsTheBioAndTips() {
        val activity = openTips()
        tap(activity, "Tipsters")
        tap(activity, "Sam Tipster")
        val text = screen(activity)
        assertTrue(text, text.contains("Sam Tipster\nSpeciality: Football  Profit/loss: +24.50\nTips\nBio"))
        assertTrue(text, text.contains("Arsenal v Chelsea"))
        assertTrue(text, text.contains("Follows the top leagues."))
    }

    @Test
    fun tipsterLinkOpensTheTipster() {
        val activity = StartApp.launchPastOnboarding("octp://tipster?id=2&name=Ray%20Form")
        val text = screen(activity)
        assertTrue(text, text.contains("Reads the going and the draw."))
    }

    /** Turns tips notifications on from the banner of the tips screen; the short popup that says so shows. */
    private fun turnNotificationsOn(): Activity {
        val activity = openTips()
        // The banner's action button turns the notifications on; the popup may show only after a
        // delay, hence the polling below.
        activity.findViewById<View>(R.id.button_action).performClick()
        // At most 10 rounds. Each round that finds no popup showing advances the main looper's
        // clock by 100 ms and also sleeps 100 ms of real time. Rounds after the popup shows do
        // nothing, so the wait is about one second at most.
        for (i in 0 until 10) if (ShadowDialog.getLatestDialog()?.isShowing != true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(100)
        }
        // Throws and fails the test when no dialog was ever created, because the latest dialog is
        // then null.
        assertTrue(StartApp.screen(ShadowDialog.getLatestDialog().window!!.decorView).contains("Tips notifications are on"))
        return activity
    }

    /** The user leaves the app while the popup shows; its time runs out while the app is away, and it is gone on the way back. */
    @Test
    fun notificationsPopupClosesWhileTheUserIsOutOfTheApp() {
        val activity = turnNotificationsOn()
        // The calls run in the order of leaving the app: pause, stop, save state. Then they run in
        // the order of coming back: restart, start, resume.
        InstrumentationRegistry.getInstrumentation().run {
            callActivityOnPause(activity)
            callActivityOnStop(activity)
            callActivityOnSaveInstanceState(activity, Bundle())
            // Settling while the activity is stopped lets the popup's pending time run out before
            // the app comes back.
            StartApp.settle()
            callActivityOnRestart(activity)
            callActivityOnStart(activity)
            callActivityOnResume(activity)
        }
        StartApp.settle()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    /** The user turns the phone while the popup shows; the app carries on past the popup's time, the popup closed. */
    @Test
    fun notificationsPopupOutlivesATurnOfThePhone() {
        // recreate tears down and rebuilds the activity as a turn of the phone does; the settle
        // after it lets the popup's time pass.
        turnNotificationsOn().recreate()
        StartApp.settle()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }
}
