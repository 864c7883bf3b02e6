package app.diffusion

import androidx.recyclerview.widget.RecyclerView
import app.bet.model.SportSection
import com.tordetor.app.R
import com.tordetor.app.common.TordetorApplication
import com.tordetor.app.ui.main.MainActivity
import host.AppHost
import host.HostShadowApplication
import host.StartApp
import java.net.HttpURLConnection
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The live-data jobs, each from the start, against the live-data stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TordetorApplication::class, shadows = [HostShadowApplication::class], qualifiers = "w411dp-h1600dp")
class LiveDataJobsTest {

    /** Sets the stand-in's price and gives the screen's texts once the app has taken it. */
    private fun priceChanges(activity: MainActivity, bet: Long, bookmaker: String, odds: String): String {
        assertTrue(AppHost.liveData.setPrice(bet, bookmaker, odds))
        StartApp.settle()
        return StartApp.screen(activity.window.decorView)
    }

    private fun open(section: SportSection): MainActivity {
        val activity = StartApp.launchPastOnboarding("") as MainActivity
        activity.navigationView!!.menu.performIdentifierAction(section.id, 0)
        StartApp.settle()
        return activity
    }

    /** Opens Football and its first coupon page. */
    private fun openFootballCoupon(): MainActivity {
        val football = open(SportSection.FOOTBALL)
        football.findViewById<RecyclerView>(R.id.list).getChildAt(0).performClick()
        StartApp.settle()
        return football
    }

    /** Logs the signed-in user in to a bookmaker with the backend stand-in, as another device of theirs did. */
    private fun logInToBookmaker(code: String) {
        val login = URL(AppHost.backend.apiUrl() + "betting/v1/login/$code").openConnection() as HttpURLConnection
        login.requestMethod = "POST"
        login.doOutput = true
        login.setRequestProperty("Authorization", TordetorApplication.instance.repositoryFactory.sessionRepository.getToken())
        login.outputStream.use { it.write("{\"loginInfo\":{\"username\":\"sam\",\"password\":\"pw\"}}".toByteArray()) }
        assertEquals(200, login.responseCode)
    }

    /** The slip follows the live prices of the bookmakers the user is logged in to. */
    @Test
    fun aSlipPriceChangesWithTheLiveDataPrice() {
        StartApp.signUp()
        logInToBookmaker("B3")
        val activity = StartApp.launchPastOnboarding("octp://bet/90011") as MainActivity
        assertTrue(StartApp.screen(activity.window.decorView).contains("5/4"))
        val slip = priceChanges(activity, 90011, "B3", "9/1")
        assertTrue(slip, slip.contains("9/1"))
    }

    /** A football match's market and a race card show the best price as the stand-in's prices change. */
    @Test
    fun marketAndRaceCardPricesChangeWithTheLiveDataPrice() {
        val football = openFootballCoupon()
        StartApp.tap(football, "Arsenal")
        StartApp.tap(football, "Match Betting")
        assertTrue(StartApp.screen(football.window.decorView).contains("Chelsea\n11/5\n"))
        val market = priceChanges(football, 90013, "CE", "7/1")
        assertTrue(market, market.contains("Chelsea\n7/1\n"))

        val racing = open(SportSection.HORSE_RACING)
        StartApp.tap(racing, "14:00")
        val card = priceChanges(racing, 92011, "WH", "8/1")
        assertTrue(card, card.contains("1. (4) Golden Arrow\nJ: A. Rider\n1-21\n4\n9-0\n8/1\n"))
    }

    /** A live match's row on the football coupon shows the score of its live incidents and its best prices. */
    @Test
    fun aLiveMatchShowsItsIncidents() {
        val football = openFootballCoupon()
        val coupon = StartApp.screen(football.window.decorView)
        assertTrue(coupon, coupon.contains("1\n0\nMan City\nSpurs\nHome\n8/15\n11/2\n18/5\n"))
    }

    /** A live match's detail shows, in its header, the score of its live incidents. */
    @Test
    fun aLiveMatchDetailShowsItsScore() {
        val football = openFootballCoupon()
        StartApp.tap(football, "Man City")
        val detail = StartApp.screen(football.findViewById(R.id.fragment_container))
        assertTrue(detail, detail.startsWith("Man City\n1 - 0\nSpurs\n"))
    }
}
