/*
 * Drives the app under Robolectric from a MainActivity started past onboarding. Screens are
 * reached by opening drawer items. The tests check that choices made in Settings hold after
 * leaving for another drawer item and coming back. They also cover the about and licence screens,
 * the debug screen's environment and live-data URL, and the responsible-gambling text. One
 * activity field serves each test, and openFromDrawer launches only when that field is unset, so a
 * test may put in its own signed-in activity first. The @After step puts
 * SessionHandler.diffusionUrl back, because the debug test changes it.
 */
package com.tordetor.app.ui.settings

import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import app.diffusion.session.SessionHandler
import com.tordetor.app.R
import com.tordetor.app.common.TordetorApplication
import com.tordetor.app.ui.main.MainActivity
import host.AppHost
import host.HostShadowApplication
import host.StartApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Settings and responsible gambling, each from the start through the drawer menu. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TordetorApplication::class, shadows = [HostShadowApplication::class])
class SettingsJobsTest {

    /**
     * Set either by openFromDrawer's first launch or directly by a test before it calls any
     * helper.
     */
    private lateinit var activity: MainActivity

    private fun screen(): String =
        StartApp.screen(activity.findViewById(R.id.fragment_container))

    /** Starts the app past onboarding (once) and opens the drawer's item with this title. */
    private fun openFromDrawer(title: String) {
        // Launching only when unset keeps a signed-in activity set earlier by the test, and keeps
        // the same activity across repeated drawer openings.
        if (!::activity.isInitialized) {
            activity = StartApp.launchPastOnboarding("") as MainActivity
        }
        StartApp.openFromDrawer(activity, title)
    }

    private fun tap(view: View) {
        view.performClick()
        // Settling after each click lets the UI reach its new state before the next lookup reads
        // it.
        StartApp.settle()
    }

    private fun <T : View> view(id: Int): T = activity.findViewById(id)

    /**
     * Reads a string from the app's preferences file, whose name comes from the string resource;
     * mode 0 is MODE_PRIVATE. Gives null when the key was never written.
     */
    private fun preference(key: String): String? = activity.getSharedPreferences(
        activity.getString(R.string.shared_prefs_file_name), 0).getString(key, null)

    /** The live-data URL is held for the whole test JVM: later tests use the stand-in's again. */
    @After
    fun restoreLiveDataUrl() {
        SessionHandler.diffusionUrl = AppHost.liveDataUrl()
    }

    @Test
    fun oddsFormatChosenInSettingsStays() {
        openFromDrawer("Settings")
        tap(view<RadioButton>(R.id.settings_odds_decimal))
        // Boxing serves only to leave Settings, so Settings is shown anew when it is reopened.
        openFromDrawer("Boxing")
        openFromDrawer("Settings")
        assertTrue(view<RadioButton>(R.id.settings_odds_decimal).isChecked)
        // The format is held for the whole test JVM: later tests read fractional prices again.
        tap(view<RadioButton>(R.id.settings_odds_fractional))
    }

    /** Flips the switch of this preference row, leaves Settings and comes back: the switch stays flipped. */
    private fun assertSwitchStays(row: Int) {
        openFromDrawer("Settings")
        // A lambda rather than a saved view, so each call finds the switch on the Settings screen
        // shown at that moment.
        val switch = { view<View>(row).findViewById<SwitchCompat>(R.id.switch_view) }
        // The check is against the flip of the starting state, so it holds whether the switch
        // began on or off.
        val before = switch().isChecked
        tap(switch())
        openFromDrawer("Boxing")
        openFromDrawer("Settings")
        assertEquals(!before, switch().isChecked)
    }

    @Test
    fun pushNotificationPreferenceStays() {
        assertSwitchStays(R.id.settings_push_notification_updates_switch)
    }

    @Test
    fun betUpdatesPreferenceStaysForASignedInUser() {
        // Launching signed in before any helper runs means openFromDrawer keeps this activity and
        // does not start one past onboarding.
        activity = StartApp.launchSignedIn("") as MainActivity
        assertSwitchStays(R.id.settings_bet_updates_switch)
    }

    @Test
    fun aboutShowsVersionAndLicencesOpenTheirText() {
        openFromDrawer("Settings")
        tap(view(R.id.settings_about_button))
        val about = screen()
        assertTrue(about, about.contains("Version 1.0") && about.contains("Retrofit\nOkHttp"))
        tap(view<RecyclerView>(R.id.thirdPartyLibrariesRecyclerView).getChildAt(0))
        assertTrue(screen(), screen().contains("Copyright Square, Inc. Licensed under the Apache License"))
    }

    @Test
    fun debugScreenChoosesEnvironmentAndLiveDataUrl() {
        openFromDrawer("Settings")
        tap(view(R.id.settings_debug_button))
        assertTrue(view<RadioButton>(R.id.customOption).isChecked)
        // The text is set while the field has focus, and focus is then cleared; after settling,
        // both the session and the stored preference are expected to hold the new URL.
        view<EditText>(R.id.customDiffusionUrl).apply { requestFocus(); setText("http://localhost:9/diffusion"); clearFocus() }
        StartApp.settle()
        assertEquals("http://localhost:9/diffusion", SessionHandler.diffusionUrl)
        assertEquals("http://localhost:9/diffusion", preference("SettingsRepository.KEY_CUSTOM_DIFFUSION_URL"))
        tap(view<RadioButton>(R.id.stagingOption))
        // Picking staging stores "STG" under the environment key, read back from the same
        // preferences file.
        assertEquals("STG", preference("SettingsRepository.KEY_SELECTED_ENV"))
    }

    @Test
    fun responsibleGamblingShowsItsText() {
        openFromDrawer("Responsible gambling")
        val text = screen()
        assertTrue(text, text.contains("Gamble responsibly") && text.contains("You must be 18 or over to bet."))
    }
}
