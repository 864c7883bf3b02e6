package com.tordetor.app.ui.account

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.Navigation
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
import org.robolectric.shadows.ShadowLog

/** The bookmakers' jobs: their list from the drawer, a login to one and its detail, from the start. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TordetorApplication::class, shadows = [HostShadowApplication::class], qualifiers = "w411dp-h2000dp")
class BookmakersJobsTest {

    private lateinit var activity: MainActivity

    private fun destination() = Navigation.findNavController(activity, R.id.fragment_container).currentDestination?.id

    private fun screen() = StartApp.screen(activity.window.decorView)

    /** The drawer's bookmakers header opens the list once the drawer has closed. */
    private fun openBookmakers() {
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawer_layout)
        drawer.openDrawer(GravityCompat.START, false)
        StartApp.settle()
        activity.navigationView!!.findViewById<View>(R.id.leftMenuHeaderView).performClick()
        drawer.closeDrawer(GravityCompat.START, false)
        StartApp.settle()
    }

    /** Logs in on the bookmaker login screen shown (the stand-in takes any username and password). */
    private fun logIn() {
        activity.findViewById<EditText>(R.id.etUsername).setText("punter")
        activity.findViewById<EditText>(R.id.etPassword).setText("secret1")
        activity.findViewById<View>(R.id.signin).performClick()
        StartApp.settle()
    }

    /** Logging in to a bookmaker of the list (the stand-in takes any username and password) shows it logged in there, and its row opens its detail. */
    @Test
    fun logInToABookmakerShowsItLoggedIn() {
        activity = StartApp.launchSignedIn("") as MainActivity
        openBookmakers()
        assertEquals(R.id.bookmakers_fragment, destination())
        assertTrue(screen(), screen().contains("Other bookmakers (5)"))
        StartApp.tap(activity, "Log In")
        assertEquals(R.id.bookmaker_login_fragment, destination())
        activity.findViewById<EditText>(R.id.etUsername).setText("punter")
        activity.findViewById<EditText>(R.id.etPassword).setText("secret1")
        StartApp.settle()
        activity.findViewById<View>(R.id.signin).performClick()
        StartApp.settle()
        assertEquals(R.id.bookmakers_fragment, destination())
        val text = screen()
        listOf("Total balance: £50.00", "Your bookmakers (1)", "Balance:£50.00", "Manage account", "Other bookmakers (4)").forEach { assertTrue(text, text.contains(it)) }
        StartApp.tap(activity, "Manage account")
        assertEquals(R.id.bookmaker_detail_fragment, destination())
    }

    /** After a second bookmaker login, the drawer counts both accounts and lists each once, as the bookmakers list does. */
    @Test
    fun theDrawerListsEachLoggedInAccountOnce() {
        activity = StartApp.launchSignedIn("") as MainActivity
        openBookmakers()
        repeat(2) {
            StartApp.tap(activity, "Log In")
            logIn()
        }
        assertTrue(screen(), screen().contains("Your bookmakers (2)"))
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawer_layout)
        drawer.openDrawer(GravityCompat.START, false)
        StartApp.settle()
        val lines = StartApp.screen(activity.navigationView!!).lines()
        assertTrue(lines.toString(), lines.contains("2 accounts"))
        assertEquals(lines.toString(), listOf("£50.00", "£0.00"), lines.filter { it.startsWith("£") })
    }

    /** A logged-in account's Deposit in the drawer opens that bookmaker's deposit once the drawer has closed. */
    @Test
    fun theDrawersDepositOpensTheBookmakersDeposit() {
        activity = StartApp.launchSignedIn("") as MainActivity
        openBookmakers()
        StartApp.tap(activity, "Log In")
        logIn()
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawer_layout)
        drawer.openDrawer(GravityCompat.START, false)
        StartApp.settle()
        activity.navigationView!!.findViewById<View>(R.id.deposit_button).performClick()
        drawer.closeDrawer(GravityCompat.START, false)
        StartApp.settle()
        assertEquals(R.id.bookmaker_payment_details_fragment, destination())
    }

    /** The shown views with this text, in screen order. */
    private fun shown(view: View, text: String): List<View> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView && view.text.toString() == text -> listOf(view)
        view is ViewGroup -> (0 until view.childCount).flatMap { shown(view.getChildAt(it), text) }
        else -> emptyList()
    }

    /** After a login to the second bookmaker of the list, an offer row moved down by it is tracked at its new place (2), not its old one (1). */
    @Test
    fun anOfferMovedByALoginIsTrackedAtItsNewPlace() {
        activity = StartApp.launchSignedIn("") as MainActivity
        openBookmakers()
        shown(activity.window.decorView, "Log In")[1].performClick()
        StartApp.settle()
        logIn()
        StartApp.tap(activity, "Join here")
        val offers = ShadowLog.getLogsForTag("FirebaseAnalytics").map { it.msg }.filter { it.startsWith("event new_customers_offer") }
        assertTrue(offers.toString(), offers.last().contains("offerIndex=2"))
    }
}
