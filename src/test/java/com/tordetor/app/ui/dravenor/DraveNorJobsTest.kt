package com.tordetor.app.ui.dravenor

import android.view.View
import android.webkit.WebView
import android.widget.EditText
import androidx.navigation.Navigation
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.tordetor.app.R
import com.tordetor.app.common.TordetorApplication
import com.tordetor.app.ui.jalvedor.JalvedorJobsTest
import host.HostShadowApplication
import host.StartApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.URL

@RunWith(RobolectricTestRunner::class)
@Config(application = TordetorApplication::class, shadows = [HostShadowApplication::class], qualifiers = "w411dp-h2000dp")
class DraveNorJobsTest {

    /**
     * A new user (the backend stand-in gives each an open bet on Arsenal and a settled one on Swift Foot at Bookmaker One)
     * logs in to Bookmaker One from its login link and opens my bets from the bottom bar: the open tab, then the closed one.
     * Bookmaker One's balance row, logged in, asks for no login. A tap on the settled bet's card opens it: its leg's row is laid out.
     */
    @Test
    fun myBetsShowsOpenAndSettledBets() {
        val activity = StartApp.launchSignedIn("octp://bookieLogin/b3")
        activity.findViewById<EditText>(R.id.etUsername)!!.setText("ann")
        activity.findViewById<EditText>(R.id.etPassword)!!.setText("secret")
        activity.findViewById<View>(R.id.signin)!!.performClick()
        StartApp.settle()
        activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView)!!.selectedItemId = R.id.bet_history_container_fragment
        StartApp.settle()
        StartApp.tap(activity, "Settled")
        val screen = StartApp.screen(activity.window.decorView)
        val open = "Placed yesterday\nArsenal @ 5/4\nArsenal v Chelsea - "
        val settled = "Placed yesterday\nSwift Foot @ 7/4\n13:25 Ascot - "
        assertTrue(screen, screen.contains("Bookmaker One Balance: £50.00\n$open") && screen.contains("Stake £5.00 Returns £11.25\n"))
        assertTrue(screen, screen.indexOf(settled) > screen.indexOf(open) && screen.contains("Stake £2.00 Returns £5.50\nWon\n"))
        StartApp.tap(activity, "Swift Foot @ 7/4")
        assertTrue(activity.findViewById<View>(R.id.bet_history_detail_cell_market).width > 0)
    }

    /**
     * A user logs in to Bookmaker Four (OAuth; it shares no bets, so its history comes by date range, with each bet's event)
     * from its row of Liverpool's slip and places £2 there: the bet shows in my bets' open tab, and its leg's View event
     * opens Liverpool v Everton.
     */
    @Test
    @Config(shadows = [JalvedorJobsTest.GeocoderInBritain::class])
    fun aBetFetchedByDateRangeOpensItsEvent() {
        JalvedorJobsTest.inLondon()
        val activity = StartApp.launchSignedIn("octp://bet/90111")
        StartApp.tap(activity, "Done")
        JalvedorJobsTest.row(activity, "PP").findViewById<View>(R.id.bookieItemBalanceText).performClick()
        StartApp.settle()
        val web = activity.findViewById<WebView>(R.id.web)
        val success = Regex("href=\"([^\"]+)\"").find(URL(shadowOf(web).lastLoadedUrl).readText())!!.groupValues[1]
        shadowOf(web).webViewClient.onPageFinished(web, success)
        StartApp.settle()
        JalvedorJobsTest.place(activity, "PP", "2")
        activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView)!!.selectedItemId = R.id.bet_history_container_fragment
        StartApp.settle()
        val screen = StartApp.screen(activity.window.decorView)
        assertTrue(screen, screen.contains("Bookmaker Four Balance") && screen.contains("Liverpool @ 1/3\nLiverpool v Everton - "))
        StartApp.tap(activity, "Liverpool @ 1/3")
        StartApp.tap(activity, "View event")
        assertEquals(R.id.football_details_fragment, Navigation.findNavController(activity, R.id.fragment_container).currentDestination?.id)
    }
}
