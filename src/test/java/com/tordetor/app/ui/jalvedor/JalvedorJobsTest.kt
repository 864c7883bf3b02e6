package com.tordetor.app.ui.jalvedor

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.tordetor.app.R
import com.tordetor.app.common.TordetorApplication
import com.tordetor.app.ui.main.MainActivity
import host.HostShadowApplication
import host.StartApp
import androidx.navigation.Navigation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TordetorApplication::class, shadows = [HostShadowApplication::class], qualifiers = "h1600dp")
class JalvedorJobsTest {

    private fun launch(link: String) = StartApp.launchSignedIn(link) as MainActivity

    private fun screen(activity: Activity) = StartApp.screen(activity.window.decorView)

    private fun views(root: View, id: Int): List<View> =
        (if (root.id == id) listOf(root) else emptyList()) +
            ((root as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it), id) } } ?: emptyList())

    /** Touches the stake field as a finger does, then types the text key by key (each key passes the field's input filter). */
    private fun typeStake(input: EditText, text: String) {
        val now = SystemClock.uptimeMillis()
        input.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        input.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5f, 5f, 0))
        StartApp.settle()
        for (key in text) input.text.append(key.toString())
        StartApp.settle()
    }

    /** Bets added through the app's bet link (octp://bet/<ids>), which fetches them from the backend stand-in; one is then removed. */
    @Test
    fun jalvedorListsTheSelectionsAddedAndRemovesOne() {
        val activity = launch("octp://bet/90011,90021")
        StartApp.settle()
        assertEquals(R.id.jalvedor_fragment, Navigation.findNavController(activity, R.id.fragment_container).currentDestination?.id)
        assertTrue(screen(activity), screen(activity).contains("Stake £0.00"))
        StartApp.tap(activity, "Singles x2")
        var text = screen(activity)
        assertTrue(text, text.contains("Both Teams To Score, Yes") && text.contains("Match Betting, Arsenal"))

        views(activity.window.decorView, R.id.bookieItemBetSelectionToggle).first().performClick()
        StartApp.settle()
        text = screen(activity)
        assertFalse(text, text.contains("Singles x2"))
        assertTrue(text, text.contains("1 selection") && text.contains("Match Betting, Arsenal\nArsenal v Chelsea"))
    }

    /** The stake screen of the first bookmaker (Bookmaker One: Liverpool 1/3, Arsenal 5/4, so the double pays 2.99/1). */
    @Test
    fun stakeScreenTakesAStakePerSingleAndAccumulatorAndShowsTheReturns() {
        val activity = launch("octp://bet/90011,90111")
        StartApp.settle()
        StartApp.tap(activity, "Done")
        StartApp.tap(activity, "Set stake")
        assertEquals(R.id.jalvedor_stake_fragment, Navigation.findNavController(activity, R.id.fragment_container).currentDestination?.id)
        StartApp.tap(activity, "Double")

        typeStake(views(activity.window.decorView, R.id.bookieItemBetSelectionStakeInput).first() as EditText, "2.555")
        var text = screen(activity)
        assertTrue(text, text.contains("2.55\n") && text.contains("Returns £3.39") && text.contains("Stake £2.55"))

        typeStake(views(activity.window.decorView, R.id.bookieItemStakeInput).first() as EditText, "1")
        text = screen(activity)
        assertTrue(text, text.contains("Returns £2.99") && text.contains("Stake £3.55") && text.contains("Returns 6.38"))
    }
}
