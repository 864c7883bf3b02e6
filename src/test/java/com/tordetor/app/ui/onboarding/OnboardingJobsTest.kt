/*
 * Runs the app's onboarding flow under Robolectric on a w411dp-h2000dp screen, using StartApp's
 * launch, tap, settle and screen helpers, and checks the destination and text each step reaches.
 * Onboarding pages live in a ViewPager2 nested two navigation fragments deep. page() finds the
 * page on show, and tapOnPage and tick act only within it. Every helper that clicks calls
 * StartApp.settle afterwards. The last test registers an account and saves its preferences through
 * StartApp before launching.
 */
package com.tordetor.app.ui.onboarding

import android.app.Activity
import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.tordetor.app.R
import com.tordetor.app.common.TordetorApplication
import com.tordetor.app.ui.main.MainActivity
import host.HostShadowApplication
import host.StartApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Onboarding's jobs, from the launcher activity on a first launch with the stand-in servers. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TordetorApplication::class, shadows = [HostShadowApplication::class], qualifiers = "w411dp-h2000dp")
class OnboardingJobsTest {

    private fun screen(activity: Activity) = StartApp.screen(activity.window.decorView)

    /**
     * Null until the nav host has a destination.
     */
    private fun destination(activity: Activity) =
        Navigation.findNavController(activity, R.id.fragment_container).currentDestination?.id

    /**
     * findViewById returns the first match in the activity's whole tree. An id repeated on a
     * neighbour page the pager keeps alive could therefore match off screen, which is why page
     * controls use tapOnPage.
     */
    private fun tap(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        StartApp.settle()
    }

    /** The onboarding pager's page on show (the pager keeps its neighbours alive too). */
    private fun page(activity: Activity): View {
        // The activity's primary navigation fragment holds another nav host, whose primary
        // fragment is the onboarding container. Either !! fails the test if that fragment is
        // missing.
        val container = (activity as FragmentActivity).supportFragmentManager.primaryNavigationFragment!!
            .childFragmentManager.primaryNavigationFragment!!
        val pager = container.requireView().findViewById<ViewPager2>(R.id.onboardingViewPager)
        // The tag f plus the current item is the one FragmentStateAdapter gives a page whose item
        // id is its position. This lookup relies on that.
        return container.childFragmentManager.findFragmentByTag("f${pager.currentItem}")!!.requireView()
    }

    private fun tapOnPage(activity: Activity, id: Int) {
        page(activity).findViewById<View>(id).performClick()
        StartApp.settle()
    }

    /** Ticks the row of the page's list that shows this name. */
    private fun tick(activity: Activity, list: Int, name: String, tick: Int) {
        // Only the rows laid out as children are searched, and first throws if none of them shows
        // the name.
        val rows = page(activity).findViewById<RecyclerView>(list)
        (0 until rows.childCount).map { rows.getChildAt(it) }.first { StartApp.screen(it).contains(name) }
            .findViewById<View>(tick).performClick()
        StartApp.settle()
    }

    /** Welcome, odds format, a bookmaker (logging in to it later), football, a league and a team: onboarding ends at sign-up, an account is created, Home follows, and the team heads the football coupon. */
    @Test
    fun onboardingRunsThroughToSignUp() {
        val activity = StartApp.launch("")
        tap(activity, R.id.getStartedButton)
        tap(activity, R.id.nextButton)
        // The welcome button and the next button lead to the preferences container.
        assertEquals(R.id.onboarding_preferences_container_fragment, destination(activity))
        assertTrue(screen(activity).contains("How do you like your odds?"))
        // Choosing Decimal moves on to the bookmakers question.
        StartApp.tap(activity, "Decimal")
        assertTrue(screen(activity).contains("Which bookmakers do you use?"))
        // Picks the first bookmaker in the grid, moves on, and then skips the page that follows.
        page(activity).findViewById<RecyclerView>(R.id.bookmakerGrid).getChildAt(0).performClick()
        tapOnPage(activity, R.id.progressButton)
        tapOnPage(activity, R.id.skipButton)
        tapOnPage(activity, R.id.footballCategoryButton)
        tick(activity, R.id.leaguesList, "Premier League", R.id.leagues_filter_tick)
        tapOnPage(activity, R.id.progressButton)
        // only the ticked league's teams are listed
        val teamsStep = StartApp.screen(page(activity).findViewById(R.id.teamsList))
        assertTrue(teamsStep, teamsStep.contains("Arsenal") && !teamsStep.contains("Leeds") && !teamsStep.contains("Real Madrid"))
        tick(activity, R.id.teamsList, "Arsenal", R.id.teams_favourite_tick)
        tapOnPage(activity, R.id.progressButton)
        // Once the teams step is done, onboarding ends on the sign-up screen.
        assertEquals(R.id.login_signup_fragment, destination(activity))
        assertTrue(screen(activity).contains("Create account"))
        activity.findViewById<EditText>(R.id.email).setText("onboarded@example.com")
        activity.findViewById<EditText>(R.id.password).setText("secret1")
        StartApp.tap(activity, "Create account")
        // Creating the account leads to Home.
        assertEquals(R.id.home_fragment, destination(activity))
        // the team chosen heads the football coupon, with its match
        StartApp.openFromDrawer(activity as MainActivity, "Football")
        val list = activity.findViewById<RecyclerView>(R.id.list)
        // The football coupon is expected to open with the favourites heading first.
        assertTrue(StartApp.screen(list), StartApp.screen(list).startsWith("Favourites\nFavourite teams\n"))
        list.getChildAt(0).performClick()
        StartApp.settle()
        val teams = StartApp.screen(list)
        // Opening the first row expands the favourite teams. Their rows then show the chosen
        // team's match with its kick-off time and a decimal price, and a team that was never
        // chosen must not appear.
        assertTrue(teams, teams.contains("Arsenal\nChelsea\n15:00\nHome\n2.3\n") && !teams.contains("Liverpool"))
    }

    /** A bookmaker chosen in onboarding heads the list of bookmakers to log in to. */
    @Test
    fun chosenBookmakerHeadsTheLoginList() {
        val activity = StartApp.launch("")
        tap(activity, R.id.getStartedButton)
        tap(activity, R.id.nextButton)
        StartApp.tap(activity, "Decimal")
        page(activity).findViewById<RecyclerView>(R.id.bookmakerGrid).getChildAt(0).performClick()
        tapOnPage(activity, R.id.progressButton)
        StartApp.tap(activity, "Log in to bookmakers")
        // After one bookmaker is chosen and the flow moves on, the login option opens the
        // bookmakers login screen.
        assertEquals(R.id.onboarding_bookmakers_login_fragment, destination(activity))
        val text = screen(activity)
        // With one bookmaker chosen, the split is expected to be 1 under the chosen heading and 4
        // under the others.
        listOf("Your bookmakers (1)", "Other bookmakers (4)").forEach { assertTrue(text, text.contains(it)) }
    }

    /** Bookmakers preferred on another device come back with the account: after login the bookmakers step shows them chosen, and one chosen beside them joins them. */
    @Test
    fun preferredBookmakersComeBackWithTheAccount() {
        // register returns a JSON object. Its token saves the account's favourite bookmaker before
        // the app is launched.
        val token = StartApp.register("pref@example.com", "secret1").get("token").asString
        StartApp.savePreferences(token, "{\"favouriteBookies\":[{\"bookie\":\"WH\"}]}")
        val activity = StartApp.launch("")
        StartApp.tap(activity, "Already have an account? Log in")
        activity.findViewById<EditText>(R.id.email).setText("pref@example.com")
        activity.findViewById<EditText>(R.id.password).setText("secret1")
        // Logging in comes before the welcome step here.
        tap(activity, R.id.continue_button)
        tap(activity, R.id.getStartedButton)
        tap(activity, R.id.nextButton)
        StartApp.tap(activity, "Decimal")
        val grid = page(activity).findViewById<RecyclerView>(R.id.bookmakerGrid)
        // Gives the indexes of grid children whose tick is visible, read afresh on each call.
        val ticked = { (0 until grid.childCount).filter { grid.getChildAt(it).findViewById<View>(R.id.tick).visibility == View.VISIBLE } }
        assertEquals(listOf(1), ticked())
        grid.getChildAt(0).performClick()
        StartApp.settle()
        // Row 1 starts ticked from the saved preference. Clicking row 0 adds it, so ticks are at 0
        // and 1.
        assertEquals(listOf(0, 1), ticked())
        tapOnPage(activity, R.id.progressButton)
        StartApp.tap(activity, "Log in to bookmakers")
        val text = screen(activity)
        // Two bookmakers are now chosen, so the split becomes 2 and 3.
        listOf("Your bookmakers (2)", "Other bookmakers (3)").forEach { assertTrue(text, text.contains(it)) }
    }
}
