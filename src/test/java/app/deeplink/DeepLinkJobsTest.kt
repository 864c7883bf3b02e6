package app.deeplink

import androidx.navigation.Navigation
import com.tordetor.app.R
import com.tordetor.app.common.TordetorApplication
import host.HostShadowApplication
import host.StartApp
import ie.nordavex.extremepush.ui.InboxActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The octp:// hosts that DeepLinkProcessor handles open their screens, with the stand-in's data. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TordetorApplication::class, shadows = [HostShadowApplication::class])
class DeepLinkJobsTest {

    @Test
    fun eachDeepLinkHostOpensItsScreen() {
        val app = RuntimeEnvironment.getApplication()
        // linkedMapOf keeps insertion order, so links open, and failures are listed, in this
        // order.
        val screens = linkedMapOf(
            "octp://bet/90011" to "Arsenal v Chelsea",
            "octp://category?id=10&groupId=2" to "Premier League",
            "octp://mybets" to app.getString(R.string.bet_history_tab_title_open),
            "octp://horseRacing?cardId=200" to "Ascot",
            "octp://tip/1" to "Arsenal to edge the derby",
            "octp://signup" to app.getString(R.string.login_signup_create),
            "octp://offershub" to "Bet 10 Get 30",
            "octp://footballSubevent/1001" to "Match Betting",
            "octp://greyhoundsSubevent/3001" to "Fast Freddie",
            "octp://recommendations" to "Arsenal to edge the derby",
            "octp://tipster?id=1&name=Sam%20Tipster" to "Follows the top leagues.",
            "octp://bookmakers" to "Other bookmakers (5)",
            "octp://offer" to "Arsenal boost",
            "octp://offer?type=promo&id=401" to "Derby day boost",
            "octp://bookieLogin/B3" to "Licensed and regulated for betting in Great Britain")
        // the app runs (its bookmakers and categories loaded) when a link opens it
        StartApp.launchPastOnboarding("")
        val missing = mutableListOf<String>()
        // Each link launches its own activity; a failure message carries the whole screen text to
        // show what opened instead.
        for ((link, text) in screens) {
            val activity = StartApp.launch(link)
            val screen = StartApp.screen(activity.window.decorView)
            if (!screen.contains(text)) missing.add("$link: no \"$text\" in\n$screen")
        }
        // The inbox link must start InboxActivity rather than show a screen, so it is checked
        // through the next started activity, which can be null.
        val inbox = shadowOf(StartApp.launch("octp://inbox")).nextStartedActivity
        if (inbox?.component?.className != InboxActivity::class.java.name) missing.add("octp://inbox: started $inbox")
        // Comparing the joined failures with an empty string puts every missing text into one
        // assertion message.
        assertEquals("", missing.joinToString("\n"))
    }

    /** A link whose id is not a number (or empty) opens no screen: the app starts on the screen that it shows without a link. */
    @Test
    fun aLinkWithoutANumericIdLeavesTheAppOnItsScreen() {
        // The screen shown is the current destination id of the navigation host; a null
        // destination compares equal only to another null.
        fun screenShown(link: String) = Navigation.findNavController(StartApp.launchPastOnboarding(link), R.id.fragment_container).currentDestination?.id
        val start = screenShown("")
        for (link in listOf("octp://tip/latest", "octp://footballSubevent/next", "octp://tipster?id=sam",
                "octp://offer?type=promo&id=derby", "octp://category?id=&groupId=2")) {
            assertEquals(link, start, screenShown(link))
        }
    }
}
