/*
 * Drives the whole app under Robolectric with TordetorApplication and HostShadowApplication, to
 * check what the offers hub shows and where its links lead. The StartApp helper launches the app,
 * settles pending work, taps views by their text and returns a screen's text with its items
 * separated by newlines, as the assertions expect. Each test asserts on that text, on the web
 * view's last loaded address, or on the navigation controller's current destination. openOffersHub
 * reaches the hub through the bottom navigation and settles, and the tests that tap inside the hub
 * call it first.
 */
package com.tordetor.app.ui.offershub

import android.app.Activity
import com.tordetor.app.R
import com.tordetor.app.common.TordetorApplication
import host.HostShadowApplication
import host.StartApp
import kotlinx.android.synthetic.main.activity_main.bottomNavigationView
import android.view.View
import android.widget.EditText
import android.webkit.WebView
import androidx.navigation.Navigation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TordetorApplication::class, shadows = [HostShadowApplication::class])
class OffersHubJobsTest {

    private fun openOffersHub(): Activity {
        // The empty string opens no link at launch, unlike the link passed in
        // promotedOfferLinkShowsTheFirstPromotedOffer.
        val activity = StartApp.launchPastOnboarding("")
        activity.bottomNavigationView.findViewById<View>(R.id.offers_hub_container_fragment).performClick()
        // Lets the navigation and the loads it starts finish before the caller reads the screen.
        StartApp.settle()
        return activity
    }

    private fun screen(activity: Activity) = StartApp.screen(activity.window.decorView)

    private fun tap(activity: Activity, text: String) = StartApp.tap(activity, text)

    @Test
    fun offersHubShowsBoostCategoriesSignUpAndPromotedOffers() {
        val text = screen(openOffersHub())
        // Passing the screen text as the message puts the whole screen into any failure report.
        // Each expected string is a run of consecutive rows: a section heading followed by its
        // items in order.
        assertTrue(text, text.contains("Boosts and rabs\nFootball\n1"))
        assertTrue(text, text.contains("Sign Up Offers\nBet 10 Get 30\nNew customers only\nJoin here\nBet 5 Get 20"))
        assertTrue(text, text.contains("Promoted Offers\nAll customers\nArsenal boost\nArsenal to win and both teams to score\nGet offer"))
    }

    /** A promoted offer's Get offer opens its promotion page, which stays with the offer. */
    @Test
    fun promotedOfferGetOfferOpensItsPromotionPage() {
        val activity = openOffersHub()
        tap(activity, "Get offer")
        // The destination of the nav host in fragment_container shows which screen the tap
        // reached.
        assertEquals(R.id.promotion_banner_fragment, Navigation.findNavController(activity, R.id.fragment_container).currentDestination?.id)
        // The promotion page is expected to show the title of the offer that was tapped.
        assertTrue(screen(activity), screen(activity).contains("Arsenal boost"))
    }

    @Test
    fun signUpOfferLinkOpensTheOfferPage() {
        val activity = openOffersHub()
        tap(activity, "Join here")
        // The offer page's title row must come first.
        assertTrue(screen(activity).startsWith("Bet 10 Get 30\n"))
        val web = activity.findViewById<WebView>(R.id.web)
        // Robolectric's shadow records the last address the web view was asked to load.
        assertEquals("https://bookmaker-one.example/join", shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun boostsAndRabsOfACategoryWithTheirFilters() {
        val activity = openOffersHub()
        tap(activity, "Football")
        val boosts = screen(activity)
        // The filter headings come first, followed by the first boost's title, its event and its
        // fractional price.
        assertTrue(boosts, boosts.contains("Bookmakers\nEvents\nBoosts\nRabs\nArsenal to win and both teams to score\nArsenal v Chelsea\n4/1"))
        activity.findViewById<View>(R.id.filter_bookmakers).performClick()
        // Each filter opens a dialog. settle must run before dialog() reads
        // ShadowDialog.getLatestDialog, which returns the most recently shown dialog.
        StartApp.settle()
        val bookmakers = dialog()
        assertTrue(bookmakers, bookmakers.contains("Bookmakers\nDone\nBookmaker One\nBookmaker Two\nNo boosts or rabs"))
        activity.findViewById<View>(R.id.filter_events).performClick()
        StartApp.settle()
        val events = dialog()
        // The events dialog is checked only at its start and its end, so the rows in between are
        // not pinned down.
        assertTrue(events, events.startsWith("Hide all Boosts\nPremier League\n1\n") && events.endsWith("Arsenal\nChelsea\n1\nApply\n"))
    }

    private fun dialog() =
        StartApp.screen(ShadowDialog.getLatestDialog().window!!.decorView)

    @Test
    fun promotedOfferLinkShowsTheFirstPromotedOffer() {
        // Launching with the offer link goes straight to the first promoted offer. The expected
        // text includes a log-in prompt and the stake limit.
        val text = screen(StartApp.launchPastOnboarding("octp://offer"))
        assertTrue(text, text.contains("Arsenal boost\nArsenal to win and both teams to score\nLog in to claim\nMax stake 25."))
    }

    @Test
    fun myOffersShowTheOffersOfTheBookmakerLoggedInTo() {
        // The launch opens the bookmaker login link for code B3. The credentials are then typed
        // and submitted before the hub is opened.
        val activity = StartApp.launchSignedIn("octp://bookieLogin/B3")
        activity.findViewById<EditText>(R.id.etUsername).setText("punter")
        activity.findViewById<EditText>(R.id.etPassword).setText("secret1")
        tap(activity, "Log In")
        activity.bottomNavigationView.findViewById<View>(R.id.offers_hub_container_fragment).performClick()
        StartApp.settle()
        val text = screen(activity)
        // After logging in to that bookmaker, a Bookie Offers section is expected, with View all
        // ahead of the bookmaker's name and its offer.
        assertTrue(text, text.contains("Bookie Offers\nView all\nBookmaker One\nAll customers\nArsenal boost\n"))
    }
}
