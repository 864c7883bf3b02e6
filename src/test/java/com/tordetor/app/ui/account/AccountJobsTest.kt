package com.tordetor.app.ui.account

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.tordetor.app.R
import com.tordetor.app.common.TordetorApplication
import com.tordetor.app.ui.main.MainActivity
import host.HostShadowApplication
import host.StartApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The app account's jobs (sign-up, login, social login, logout), each from the start. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TordetorApplication::class, shadows = [HostShadowApplication::class])
class AccountJobsTest {

    private lateinit var activity: MainActivity

    private fun destination() = Navigation.findNavController(activity, R.id.fragment_container).currentDestination?.id

    /** Opens the drawer as a user does (its login item follows the sign-in state then) and gives its items' titles. */
    private fun drawerTitles(): List<String> {
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawer_layout)
        drawer.closeDrawer(GravityCompat.START, false)
        drawer.openDrawer(GravityCompat.START, false)
        StartApp.settle()
        val menu = activity.navigationView!!.menu
        return (0 until menu.size()).map { menu.getItem(it).title.toString() }
    }

    private fun openFromDrawer(title: String) {
        StartApp.openFromDrawer(activity, title)
    }

    private fun type(id: Int, text: String) {
        activity.findViewById<EditText>(id).setText(text)
        StartApp.settle()
    }

    private fun tap(id: Int) {
        activity.findViewById<View>(id).performClick()
        StartApp.settle()
    }

    @Test
    fun signUpByEmailRefusesAnEmptyField() {
        activity = StartApp.launchPastOnboarding("") as MainActivity
        openFromDrawer("Log In")
        assertEquals(R.id.login_signup_fragment, destination())
        type(R.id.password, "secret1")
        assertFalse(activity.findViewById<View>(R.id.continue_button).isEnabled)
        type(R.id.email, "new@example.com")
        assertTrue(activity.findViewById<View>(R.id.continue_button).isEnabled)
        tap(R.id.continue_button)
        assertEquals(R.id.home_fragment, destination())
        assertTrue(drawerTitles().contains("Log Out"))
    }

    /** A new account is asked to accept the terms and privacy policy; once agreed, Home asks no more. */
    @Test
    fun signUpAsksToAcceptTheTermsAndPrivacyPolicy() {
        activity = StartApp.launchPastOnboarding("") as MainActivity
        openFromDrawer("Log In")
        type(R.id.email, "terms@example.com")
        type(R.id.password, "secret1")
        tap(R.id.continue_button)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(StartApp.screen(dialog.window!!.decorView).contains("I accept the Terms & Conditions and the Privacy Policy."))
        dialog.findViewById<CheckBox>(R.id.termsAndConditionsCheckbox).performClick()
        dialog.findViewById<View>(R.id.terms_and_condition_dialog_agree).performClick()
        StartApp.settle()
        assertFalse(dialog.isShowing)
        StartApp.tap(activity, "Tips")
        StartApp.tap(activity, "Home")
        assertEquals(R.id.home_fragment, destination())
        assertSame(dialog, ShadowDialog.getLatestDialog())
    }

    /** From the welcome page of a first launch, with an account made elsewhere. */
    @Test
    fun logInByEmail() {
        StartApp.register("back@example.com", "secret1")
        activity = StartApp.launch("") as MainActivity
        StartApp.tap(activity, "Already have an account? Log in")
        assertEquals(R.id.login_signin_fragment, destination())
        type(R.id.email, "back@example.com")
        type(R.id.password, "secret1")
        tap(R.id.continue_button)
        assertEquals(R.id.onboarding_get_started_fragment, destination())
        assertTrue(drawerTitles().contains("Log Out"))
    }

    /** Google's account picker (Google Play services on a device) answers with an account; the backend stand-in signs it in. */
    @Test
    fun logInWithGoogle() {
        activity = StartApp.launchPastOnboarding("") as MainActivity
        openFromDrawer("Log In")
        StartApp.tap(activity, "Continue with Google")
        val picker = shadowOf(activity).nextStartedActivityForResult
        // The library makes an account holding an id token only through this factory, as Play services does.
        val account = GoogleSignInAccount.zaa("7", "google-id-token", "gia@example.com", "Gia Green", "Gia", "Green", null, Long.MAX_VALUE, "gia", emptySet())
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().putExtra("googleSignInAccount", account))
        StartApp.settle()
        assertEquals(R.id.home_fragment, destination())
        assertTrue(drawerTitles().contains("Log Out"))
    }

    @Test
    fun logOutReturnsToTheWelcomeBackPage() {
        activity = StartApp.launchSignedIn("") as MainActivity
        assertTrue(drawerTitles().contains("Log Out"))
        openFromDrawer("Log Out")
        assertEquals(R.id.onboarding_get_started_fragment, destination())
        assertTrue(StartApp.screen(activity.window.decorView).contains("Welcome back"))
        assertTrue(drawerTitles().contains("Log In"))
    }

    /** A user whose preferred bookmaker is no longer listed logs in from the welcome back page: Home opens the preferred bookmakers, and once a choice is saved there Home stays. */
    @Test
    fun preferredBookmakersAreChosenAgainWhenNoneIsListed() {
        val token = StartApp.register("gone@example.com", "secret1").get("token").asString
        StartApp.savePreferences(token, "{\"favouriteBookies\":[{\"bookie\":\"ZZ\"}]}")
        activity = StartApp.launchSignedIn("") as MainActivity
        openFromDrawer("Log Out")
        tap(R.id.login_green_button)
        type(R.id.email, "gone@example.com")
        type(R.id.password, "secret1")
        tap(R.id.continue_button)
        assertEquals(R.id.preferred_bookmakers_fragment, destination())
        activity.findViewById<RecyclerView>(R.id.bookmakerGrid).getChildAt(0).performClick()
        tap(R.id.progressButton)
        tap(R.id.skipButton)
        StartApp.tap(activity, "Tips")
        StartApp.tap(activity, "Home")
        assertEquals(R.id.home_fragment, destination())
    }
}
