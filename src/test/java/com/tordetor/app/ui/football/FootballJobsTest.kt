/*
 * Runs whole-app flows on a Robolectric MainActivity at a fixed 411×891 dp screen. Each test
 * launches past onboarding, picks Football from the drawer menu, then taps through cards, matches,
 * tabs and dialogs. StartApp.settle() follows each action so the work it starts finishes before
 * anything is read. Assertions match StartApp.screen text, as newline-separated entries, against
 * fixed sequences from the data the app loads. The helpers keep no state; each test builds its own
 * activity.
 */
package com.tordetor.app.ui.football

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.bet.model.SportSection
import app.cache.switches.LeaguesDialogFragment
import app.ui.favourite.overlay.FavouriteOverlayDialog
import com.tordetor.app.R
import com.tordetor.app.common.TordetorApplication
import com.tordetor.app.ui.common.NewDatePickerView
import com.tordetor.app.ui.football.detail.header.viewpager.HeaderPagerAdapter
import com.tordetor.app.ui.football.detail.header.viewpager.MatchStatsFragment
import com.tordetor.app.ui.main.MainActivity
import com.tordetor.app.ui.views.picker.NewDatePickerAdapter
import host.HostShadowApplication
import host.StartApp
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The football jobs, each from the start: past onboarding, Football picked in the drawer. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TordetorApplication::class, shadows = [HostShadowApplication::class], qualifiers = "w411dp-h891dp")
class FootballJobsTest {

    /**
     * An empty link launches into the app; Football is then picked by its SportSection id through
     * the drawer's menu, and settle lets the coupon load.
     */
    private fun openFootball(): MainActivity {
        val activity = StartApp.launchPastOnboarding("") as MainActivity
        activity.navigationView!!.menu.performIdentifierAction(SportSection.FOOTBALL.id, 0)
        StartApp.settle()
        return activity
    }

    private fun screen(view: View) = StartApp.screen(view)

    /** Taps the coupon's first league card open. */
    private fun openFirstCard(activity: MainActivity) {
        // Only rows that are attached are children, so index 0 is the first row on the screen.
        activity.findViewById<RecyclerView>(R.id.list).getChildAt(0).performClick()
        StartApp.settle()
    }

    /** Taps the row of the match that names [team] in the opened card. */
    private fun openMatch(activity: MainActivity, team: String) {
        // Only laid-out rows are searched; first() throws if none names the team, so the match
        // must be on the screen.
        val rows = activity.findViewById<RecyclerView>(R.id.footballContentRecycler)
        (0 until rows.childCount).map { rows.getChildAt(it) }.first { screen(it).contains(team) }.performClick()
        StartApp.settle()
    }

    @Test
    fun matchDetailShowsItsMarketsAndStatsTabs() {
        val activity = openFootball()
        openFirstCard(activity)
        openMatch(activity, "Arsenal")
        val detail = screen(activity.findViewById(R.id.fragment_container))
        // The detail opens with the home team, the kick-off time and the away team, one per line.
        assertTrue(detail, detail.startsWith("Arsenal\n15:00\nChelsea\n"))
        // the markets tab lists the match's markets; the form (stats) and tips tabs stand beside it
        assertTrue(detail, detail.contains("Markets\nForm\nTips\n"))
        assertTrue(detail, detail.contains("Match Betting\nBoth Teams To Score\n"))
    }

    @Test
    fun backFromAMatchTheCouponShowsItsDayAndLeagues() {
        val activity = openFootball()
        openFirstCard(activity)
        openMatch(activity, "Arsenal")
        activity.onBackPressed()
        StartApp.settle()
        val coupon = screen(activity.findViewById(R.id.footballPager))
        // The coupon shows the market name, then the day, then the section and its first league.
        assertTrue(coupon, coupon.startsWith("Match outcome  \nToday\nTop competitions\nPremier League\n"))
        assertTrue(coupon, coupon.contains("Arsenal\nChelsea\n15:00\n13/10\n11/5\n5/2\n"))
    }

    @Test
    fun formTabShowsBothTeamsSeasonStats() {
        val activity = openFootball()
        openFirstCard(activity)
        openMatch(activity, "Arsenal")
        // The Form tab is found and tapped by its label.
        StartApp.tap(activity, "Form")
        val form = screen(activity.findViewById(R.id.statsList))
        // each team's league position, then the season's stats side by side
        assertTrue(form, form.startsWith("Arsenal\n2nd\n") && form.contains("Chelsea\n5th\n"))
        // The two season values come before the stat's name they belong to.
        assertTrue(form, form.contains("Season stats\n1.7\n2.1\nGoals scored\n"))
    }

    @Test
    fun lineUpsLeadToAPlayersStats() {
        val activity = openFootball()
        openFirstCard(activity)
        openMatch(activity, "Arsenal")
        StartApp.tap(activity, "Line-ups")
        // The line-ups open in a dialog, so their text is read from the dialog's window, not from
        // the activity's.
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView
        // Each side's starters show shirt number then first name, and the substitutes header
        // follows.
        assertTrue(screen(sheet), screen(sheet).startsWith("Arsenal\nChelsea\n7\nBukayo\n10\nCole\nSubstitutes\n"))
        // findViewsWithText fills the list with the views whose text matches; the first is the one
        // tapped.
        val saka = ArrayList<View>().also { sheet.findViewsWithText(it, "Bukayo", View.FIND_VIEWS_WITH_TEXT) }
        saka.first().performClick()
        StartApp.settle()
        val stats = screen(activity.findViewById(R.id.fragment_container))
        // The player screen lists name, position and number, then each stat as its value followed
        // by its label, ending with goals.
        assertTrue(stats, stats.startsWith("Bukayo Saka\nStriker\n7\n90\nMinutes played\n48\nTouches\n31\nTotal passes\n") && stats.endsWith("Goals\n1\n"))
        activity.onBackPressed()
        StartApp.settle()
        // back on the match, the pager's header page is the one on the screen, and it collapses
        val pager = activity.findViewById<ViewPager>(R.id.headerViewPager)
        // The header fragment is reached through the pager's adapter; the cast throws if the
        // header is any other fragment type.
        val header = (pager.adapter as HeaderPagerAdapter).headerFragment as MatchStatsFragment
        header.onCollapseRequested()
        StartApp.settle()
        // After the collapse, the header's view must still be on the screen.
        assertTrue(header.requireView().isShown)
    }

    @Test
    fun selectionFromAMarketReachesTheBetSlip() {
        val activity = openFootball()
        openFirstCard(activity)
        openMatch(activity, "Arsenal")
        // the market opens on a tap, with the best price of each selection
        StartApp.tap(activity, "Match Betting")
        // 13/10 is Arsenal's best price on the coupon, the home price; tapping it puts the
        // selection on the slip.
        StartApp.tap(activity, "13/10")
        val slip = screen(activity.window.decorView)
        // The slip names the market and the selection, then the event.
        assertTrue(slip, slip.startsWith("Bet slip\n") && slip.contains("Match Betting, Arsenal\nArsenal v Chelsea"))
    }

    @Test
    fun favouriteLeagueChosenIsShownFirst() {
        val activity = openFootball()
        // the favourites overlay, shown the first time Football opens, lays its Close out on the screen
        assertTrue(activity.supportFragmentManager.findFragmentByTag(FavouriteOverlayDialog.getTag())!!.requireView().findViewById<View>(R.id.close).height > 0)
        val list = activity.findViewById<RecyclerView>(R.id.list)
        assertTrue(screen(list), screen(list).startsWith("Top competitions\nPremier League\n"))
        // Row 0 is the Premier League card under Top competitions, and its star is tapped.
        list.getChildAt(0).findViewById<View>(R.id.starFavouriteLeague).performClick()
        StartApp.settle()
        // Adding opens a dialog, so its text is read from the latest dialog's window.
        val dialog = screen(ShadowDialog.getLatestDialog().window!!.decorView)
        assertTrue(dialog, dialog.contains("Adding to favourites"))
        // After the star, the league sits under a Favourites section at the top.
        assertTrue(screen(list), screen(list).startsWith("Favourites\nPremier League\n"))
        // a second tap takes it out of the favourites again
        list.getChildAt(0).findViewById<View>(R.id.starFavouriteLeague).performClick()
        StartApp.settle()
        assertTrue(screen(list), screen(list).startsWith("Top competitions\nPremier League\n"))
    }

    @Test
    fun outrightsByLeagueBesideTheSpecials() {
        val activity = openFootball()
        // Football opened a second time from the drawer, after another sport
        StartApp.openFromDrawer(activity, "Golf")
        StartApp.openFromDrawer(activity, "Football")
        // Page 2 of the football pager holds the specials and the leagues for outrights.
        activity.findViewById<androidx.viewpager.widget.ViewPager>(R.id.footballPager).currentItem = 2
        StartApp.settle()
        val leagues = activity.findViewById<RecyclerView>(R.id.recycle_view)
        val rows = screen(leagues)
        assertTrue(rows, rows.startsWith("Specials\nPlayer Specials\nTop competitions\nPremier League\n"))
        // Child 1 must lead to the Premier League outrights checked below.
        leagues.getChildAt(1).performClick()
        StartApp.settle()
        val outrights = screen(activity.findViewById(R.id.fragment_container))
        assertTrue(outrights, outrights.contains("Premier League Winner\nOutright Winner\n"))
    }

    @Test
    fun specialsListTheirMarketsWithTheBestOdds() {
        val activity = openFootball()
        // Here the specials page is opened straight away, without leaving Football first.
        activity.findViewById<androidx.viewpager.widget.ViewPager>(R.id.footballPager).currentItem = 2
        StartApp.settle()
        // Row 0 opens the specials list, where the match's player specials are tapped by name.
        activity.findViewById<RecyclerView>(R.id.recycle_view).getChildAt(0).performClick()
        StartApp.settle()
        StartApp.tap(activity, "Arsenal v Chelsea Player Specials")
        val market = screen(activity.findViewById(R.id.fragment_container))
        // Each player line shows the name, then the best price.
        assertTrue(market, market.contains("Bukayo Saka\n9/4\n") && market.contains("Cole Palmer\n11/4\n"))
    }

    @Test
    fun couponByDateAndLeagueShowsTheBestOddsPerSelection() {
        val activity = openFootball()
        openFirstCard(activity)
        val today = screen(activity.findViewById(R.id.list))
        assertTrue(today, today.contains("Premier League\n"))
        // Arsenal v Chelsea: the best of five bookmakers for home, away and draw
        assertTrue(today, today.contains("Arsenal\nChelsea\n15:00\n13/10\n11/5\n5/2\n"))
        assertTrue(today, !today.contains("Leeds"))

        // Opens the date picker over the coupon.
        activity.findViewById<View>(R.id.fragment_football_date).performClick()
        val picker = activity.findViewById<NewDatePickerView>(R.id.date_picker)
        // Tomorrow is the position right after the selected day in the adapter's list; with no
        // selection, indexOf gives -1 and this becomes 0.
        val tomorrow = (picker.adapter as NewDatePickerAdapter).currentList.indexOf(picker.selectedItem) + 1
        // Scrolling first makes the holder exist; findViewHolderForAdapterPosition returns null
        // for a position that is not laid out, and !! then throws.
        picker.scrollToPosition(tomorrow)
        StartApp.settle()
        picker.findViewHolderForAdapterPosition(tomorrow)!!.itemView.performClick()
        StartApp.settle()
        val next = screen(activity.findViewById(R.id.list))
        // Tomorrow's coupon must have La Liga and no Premier League.
        assertTrue(next, next.contains("La Liga\n") && !next.contains("Premier League"))
    }

    /**
     * The timeout fails the test instead of letting it hang if the sheet keeps the app from going
     * idle.
     */
    @Test(timeout = 120_000)
    fun leaguesFilterShowsTheChosenLeague() {
        val activity = openFootball()
        // the leagues filter opens (its sheet once laid out over and over and never let the app idle)
        activity.findViewById<View>(R.id.fragment_football_leagues_filter).performClick()
        StartApp.settle()
        // The sheet is a fragment found by its tag; its rows are searched by title for La Liga,
        // whose tick is pressed before Apply.
        val sheet = activity.supportFragmentManager.findFragmentByTag(LeaguesDialogFragment.getTag())!!.requireView()
        val rows = sheet.findViewById<RecyclerView>(R.id.league_list)
        (0 until rows.childCount).map { rows.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.title_text).text == "La Liga" }
            .findViewById<View>(R.id.leagues_filter_tick).performClick()
        // Apply commits the ticked league; after settling, the coupon must show La Liga and its
        // match, and no Premier League.
        sheet.findViewById<View>(R.id.apply_leagues).performClick()
        StartApp.settle()
        val coupon = screen(activity.findViewById(R.id.list))
        assertTrue(coupon, coupon.contains("La Liga\n") && coupon.contains("Real Madrid\nBarcelona\n") && !coupon.contains("Premier League"))
    }
}
