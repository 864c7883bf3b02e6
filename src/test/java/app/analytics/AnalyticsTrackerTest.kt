/*
 * Checks that analytics calls end as log lines that the tests can read:
 * AnalyticsTracker.trackEvent and trackScreen each write one FirebaseAnalytics line,
 * AdjustTracker.trackEvent writes an Adjust line with the event's token, and trackCampaignUri
 * sends a GoogleAnalytics hit. init runs before every test so the tracker is set up. ShadowLog is
 * cleared after init, so the setup's own lines don't count against single() or the exact list
 * compare.
 */
package app.analytics

import android.net.Uri
import org.robolectric.RuntimeEnvironment
import com.google.android.gms.analytics.GoogleAnalytics
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import app.text.event.AnalyticsEvent as InteractionEvent

/** Screen views and events reach the analytics stand-ins through AnalyticsTracker and AdjustTracker. */
@RunWith(RobolectricTestRunner::class)
class AnalyticsTrackerTest {

    @Before
    fun init() {
        AnalyticsTracker.init(RuntimeEnvironment.getApplication())
        ShadowLog.clear()
    }

    private fun logged(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }

    @Test
    fun anEventReachesFirebaseWithItsLabelAndDimensions() {
        // A null dimension is expected to reach Firebase as the text unknown, and the label and
        // the event name arrive as the eventLabel and eventAction parameters.
        AnalyticsTracker.trackEvent(InteractionEvent("bet_placed", "sky").apply { addDimension("sport", null) })

        val event = logged("FirebaseAnalytics").single()
        assertTrue(event, event.startsWith("event bet_placed "))
        listOf("eventLabel=sky", "eventAction=bet_placed", "sport=unknown").forEach {
            assertTrue(event, event.contains(it))
        }
    }

    @Test
    fun aScreenViewReachesFirebaseUnderOneEventNameWithItsScreen() {
        AnalyticsTracker.trackScreen(ScreenEvent("Football_Coupon", mapOf("league" to "EPL")))

        val event = logged("FirebaseAnalytics").single()
        assertTrue(event, event.startsWith("event screenView "))
        listOf("screenName=Football_Coupon", "league=EPL").forEach { assertTrue(event, event.contains(it)) }
    }

    @Test
    fun adjustReceivesTheEventsToken() {
        AdjustTracker.trackEvent(AnalyticsEvent.betPlaced)

        assertEquals(listOf("event i31g0e"), logged("Adjust"))
    }

    @Test
    fun onlyACampaignUriIsSentToTheTracker() {
        val tracker = GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication()).newTracker("UA-1")
        AnalyticsTracker(tracker).trackCampaignUri(Uri.parse("octp://offer?id=3"))
        // The first URI has no utm_campaign, so single() holds only if that call sends nothing;
        // the second sends one hit with the host offer as its screen.
        AnalyticsTracker(tracker).trackCampaignUri(Uri.parse("octp://offer?utm_campaign=spring&id=4"))

        val hit = logged("GoogleAnalytics").single()
        assertTrue(hit, hit.contains("screen offer") && hit.contains("utm_campaign=spring"))
    }
}
