package com.tordetor.app.ui.sports

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tordetor.app.R
import com.tordetor.app.common.TordetorApplication
import com.tordetor.app.ui.main.MainActivity
import host.HostShadowApplication
import host.StartApp
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Other sports, golf and boxing, each from the start through the drawer menu, on the stand-in's data. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TordetorApplication::class, shadows = [HostShadowApplication::class])
class SportsJobsTest {

    private lateinit var activity: MainActivity

    private fun screen(): String =
        StartApp.screen(activity.findViewById(R.id.fragment_container))

    /** Starts the app past onboarding and opens the drawer's item with this title. */
    private fun openFromDrawer(title: String) {
        activity = StartApp.launchPastOnboarding("") as MainActivity
        val menu = activity.navigationView!!.menu
        val item = (0 until menu.size()).map { menu.getItem(it) }.first { it.title.toString() == title }
        menu.performIdentifierAction(item.itemId, 0)
        StartApp.settle()
    }

    /** Taps the first row of the shown list with this id. */
    private fun tapFirstRow(list: Int) {
        fun find(v: View): RecyclerView? = if (v is RecyclerView && v.id == list && v.isShown) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        find(activity.findViewById(R.id.fragment_container))!!.getChildAt(0).performClick()
        StartApp.settle()
    }

    @Test
    fun otherSportShowsItsCardsAndACardItsSubeventsWithBestOdds() {
        openFromDrawer("Darts")
        assertTrue(screen(), screen().contains("World Darts Championship"))
        tapFirstRow(R.id.cardsRecycleView)
        assertTrue(screen(), screen().contains("Thrower One\nThrower Two\n20:00\n4/6\n6/5"))
    }

    @Test
    fun golfShowsItsEventsAndAnEventItsMarkets() {
        openFromDrawer("Golf")
        assertTrue(screen(), screen().contains("The Open"))
        tapFirstRow(R.id.golfRecyclerView)
        assertTrue(screen(), screen().contains("Outright Winner"))
    }

    @Test
    fun boxingShowsItsFights() {
        openFromDrawer("Boxing")
        assertTrue(screen(), screen().contains("Boxer One v Boxer Two\n22:00"))
    }
}
