/*
 * Opens sports from the drawer of a freshly launched app past onboarding and walks each one's
 * lists. Tennis covers its in-play tab and the events filter dialog of the schedule tab; darts
 * goes from cards to a subevent's markets, golf from events to markets, and boxing from fights to
 * a fight's details. Each screen is read as text through StartApp.screen and checked with
 * contains. Every action is followed by StartApp.settle, so the next read sees the result of the
 * last tap. The activity field always holds the latest launch, because openFromDrawer launches
 * anew each time.
 */
package com.tordetor.app.ui.sports

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.events.dialog.EventsFilterDialog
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
        // A new launch on every call; each test calls this once, and later lookups use the
        // activity it leaves.
        activity = StartApp.launchPastOnboarding("") as MainActivity
        StartApp.openFromDrawer(activity, title)
    }

    /** Taps the first row of the shown list with this id. */
    private fun tapFirstRow(list: Int) {
        // Depth-first search from the given view through the children in order. The first
        // RecyclerView with this id that is shown wins, so a list of the same id that is not
        // visible is passed over. Null when none matches.
        fun find(v: View): RecyclerView? = if (v is RecyclerView && v.id == list && v.isShown) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        // The !! fails the test when no shown list has the id; child 0 is the first laid-out row.
        find(activity.findViewById(R.id.fragment_container))!!.getChildAt(0).performClick()
        StartApp.settle()
    }

    /** Shows the in-play sport container's tab at this position and gives its page. */
    private fun inPlayTab(position: Int): Fragment {
        val pager = activity.findViewById<ViewPager>(R.id.viewPager)
        // Setting currentItem and then settling lets the pager build the page before the adapter's
        // item is returned.
        pager.currentItem = position
        StartApp.settle()
        // Callers call requireView on the result, so this only works when the returned fragment is
        // the page the pager attached.
        return (pager.adapter as FragmentStatePagerAdapter).getItem(position)
    }

    @Test
    fun inPlaySportShowsItsLiveCardsAndACardItsMatches() {
        openFromDrawer("Tennis")
        // Position 1 is taken as the in-play page here, and position 0 as the schedule page in the
        // filter test.
        val inPlay = inPlayTab(1).requireView()
        assertTrue(StartApp.screen(inPlay), StartApp.screen(inPlay).contains("ATP Finals"))
        inPlay.findViewById<RecyclerView>(R.id.sportsList).getChildAt(0).performClick()
        StartApp.settle()
        assertTrue(StartApp.screen(inPlay), StartApp.screen(inPlay).contains("ATP Finals\nPlayer A\nPlayer B\n5/6\n1/1"))
    }

    @Test
    fun eventsFilterShowsOnlyTheChosenCard() {
        openFromDrawer("Tennis")
        val schedule = inPlayTab(0)
        schedule.requireView().findViewById<View>(R.id.eventsFilterButton).performClick()
        StartApp.settle()
        // The dialog is looked up by its tag in the schedule page's child fragment manager; the !!
        // fails the test when it was not shown there.
        val dialog = schedule.childFragmentManager.findFragmentByTag(EventsFilterDialog.TAG)!!.requireView()
        val rows = dialog.findViewById<RecyclerView>(R.id.events_list)
        // The row to tick is matched by its title text, not its position, so the order of the
        // leagues in the dialog does not matter.
        assertTrue(StartApp.screen(dialog), StartApp.screen(dialog).contains("ATP Finals\nWTA Finals"))
        (0 until rows.childCount).map { rows.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.title_text).text == "ATP Finals" }
            .findViewById<View>(R.id.leagues_filter_tick).performClick()
        StartApp.settle()
        dialog.findViewById<View>(R.id.apply_filter).performClick()
        StartApp.settle()
        val shown = StartApp.screen(schedule.requireView())
        assertTrue(shown, shown.contains("ATP Finals") && !shown.contains("WTA Finals"))
    }

    /**
     * Only this case runs at the 411x891dp screen qualifier; the others use the default.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun otherSportShowsItsCardsACardItsSubeventsAndASubeventItsMarkets() {
        openFromDrawer("Darts")
        assertTrue(screen(), screen().contains("World Darts Championship"))
        tapFirstRow(R.id.cardsRecycleView)
        // The market name must be missing at the card level, which shows that it first appears
        // after the subevent is opened.
        assertTrue(screen(), screen().contains("Thrower One\nThrower Two\n20:00\n4/6\n6/5") && !screen().contains("Most 180s"))
        StartApp.tap(activity, "Thrower One")
        StartApp.tap(activity, "Most 180s")
        assertTrue(screen(), screen().contains("Most 180s\nThrower One\n5/6\nThrower Two\n1/1"))
    }

    @Test
    fun golfShowsItsEventsAndAnEventItsMarkets() {
        openFromDrawer("Golf")
        assertTrue(screen(), screen().contains("The Open"))
        tapFirstRow(R.id.golfRecyclerView)
        StartApp.tap(activity, "Outright Winner")
        assertTrue(screen(), screen().contains("Outright Winner\nGolfer One\n11/2\nGolfer Two\n9/1"))
    }

    @Test
    fun boxingShowsItsFightsAndAFightItsDetails() {
        openFromDrawer("Boxing")
        // The fight list shows the pairing and its time but not the fight's betting markets; these
        // appear only after the tap.
        assertTrue(screen(), screen().contains("Boxer One v Boxer Two\n22:00") && !screen().contains("Bout Betting"))
        StartApp.tap(activity, "Boxer One v Boxer Two")
        assertTrue(screen(), screen().contains("Bout Betting"))
    }
}
