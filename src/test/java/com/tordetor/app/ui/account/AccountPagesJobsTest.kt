package com.tordetor.app.ui.account

import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.Navigation
import com.tordetor.app.R
import com.tordetor.app.common.TordetorApplication
import com.tordetor.app.ui.main.MainActivity
import host.AppHost
import host.HostShadowApplication
import host.StartApp
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** A bookmaker account's pages: the password manager, deposit and withdraw, and the in-app web pages, each from the start. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TordetorApplication::class, shadows = [HostShadowApplication::class], qualifiers = "w411dp-h2000dp")
class AccountPagesJobsTest {

    private lateinit var activity: MainActivity

    private fun destination() = Navigation.findNavController(activity, R.id.fragment_container).currentDestination?.id

    private fun screen() = StartApp.screen(activity.window.decorView)

    private fun tap(id: Int) {
        activity.findViewById<View>(id).performClick()
        StartApp.settle()
    }

    /** Logs in to the bookmaker from its login link, then opens its account from the drawer's row, which shows its balance. */
    private fun openAccount(bookmakerCode: String, balance: String) {
        activity = StartApp.launchSignedIn("octp://bookieLogin/$bookmakerCode") as MainActivity
        activity.findViewById<EditText>(R.id.etUsername).setText("ann")
        activity.findViewById<EditText>(R.id.etPassword).setText("secret")
        tap(R.id.signin)
        openAccountFromDrawer(balance)
    }

    private fun openAccountFromDrawer(balance: String) {
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawer_layout)
        drawer.openDrawer(GravityCompat.START, false)
        StartApp.settle()
        StartApp.tap(activity, balance)
        // The row's action runs once the drawer has closed.
        drawer.closeDrawer(GravityCompat.START, false)
        StartApp.settle()
        assertEquals(R.id.bookmaker_detail_fragment, destination())
    }

    @Test
    fun passwordManagerOpensBehindItsBiometricPrompt() {
        openAccount("b3", "£50.00")
        tap(R.id.manageDetailsViewButton)
        assertEquals(R.id.bookmaker_detail_fragment, destination())

        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        StartApp.settle()

        assertEquals(R.id.bookmaker_manage_details_fragment, destination())
        assertTrue(screen().contains("Login details"))
    }

    @Test
    fun depositIsRefusedUnpaidAndWithdrawOpensTheBookmakersPage() {
        openAccount("b3", "£50.00")
        tap(R.id.deposit)
        assertEquals(R.id.bookmaker_payment_details_fragment, destination())
        StartApp.tap(activity, "**** **** **** 4242")
        assertEquals(R.id.bookmaker_deposit_withdraw_fragment, destination())
        // Typed a key at a time: the amount keeps two decimal places.
        val amount = activity.findViewById<EditText>(R.id.amount)
        "10.005".forEach { amount.append(it.toString()) }
        activity.findViewById<EditText>(R.id.cv2).setText("123")
        StartApp.settle()
        assertEquals("£10.00", amount.text.toString())
        tap(R.id.deposit)
        assertEquals(activity.getString(R.string.app_generic_error_reason), ShadowToast.getTextOfLatestToast())

        openAccountFromDrawer("£50.00")
        tap(R.id.withdraw)
        assertEquals(R.id.web_fragment, destination())
        val web = activity.findViewById<WebView>(R.id.web)
        assertEquals("https://bookmaker-one.example/withdraw", shadowOf(web).lastLoadedUrl)
    }

    /** Bookmaker Three's deposit is its own web page, at the address the backend gives. */
    @Test
    fun depositWebPageOpensTheAddressTheBackendGives() {
        openAccount("ce", "£0.00")
        tap(R.id.deposit)
        assertEquals(R.id.deposit_web_fragment, destination())
        val web = activity.findViewById<WebView>(R.id.web)
        assertEquals("https://bookmaker-three.example/deposit", shadowOf(web).lastLoadedUrl)
    }

    /**
     * Bookmaker Four logs in through OAuth: its login link opens the in-app page at the address the backend stand-in gives;
     * once the page, loaded as the web view does, reaches the app's success address, the drawer counts the account.
     */
    @Test
    fun oAuthLoginOnTheBookmakersPageFromTheBackendLogsIn() {
        activity = StartApp.launchSignedIn("octp://bookieLogin/pp") as MainActivity
        assertEquals(R.id.oauth_web_fragment, destination())
        val web = activity.findViewById<WebView>(R.id.web)
        val page = shadowOf(web).lastLoadedUrl
        assertTrue(page, page.startsWith(AppHost.backend.apiUrl() + "oauth/PP?"))
        val success = Regex("href=\"([^\"]+)\"").find(URL(page).readText())!!.groupValues[1]
        shadowOf(web).webViewClient.onPageFinished(web, success)
        StartApp.settle()
        activity.findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START, false)
        StartApp.settle()
        assertTrue(screen(), StartApp.screen(activity.navigationView!!).lines().contains("1 account"))
    }

    /** Settings -> Terms & Conditions: the terms link shows the backend's terms in the policy page. */
    @Test
    fun termsFromSettingsShowTheBackendsTerms() {
        activity = StartApp.launchPastOnboarding("") as MainActivity
        StartApp.openFromDrawer(activity, "Settings")
        tap(R.id.settings_terms_button)
        val links = activity.findViewById<TextView>(R.id.termsAndConditionsSettingsText)
        val text = links.text as Spanned
        text.getSpans(0, text.length, ClickableSpan::class.java).first { text.subSequence(text.getSpanStart(it), text.getSpanEnd(it)).toString() == "Terms & Conditions" }.onClick(links)
        StartApp.settle()
        val page = ShadowDialog.getLatestDialog().findViewById<WebView>(R.id.web)
        assertTrue(shadowOf(page).lastLoadDataWithBaseURL.data.contains("You must be 18 or over to use this app."))
    }
}
