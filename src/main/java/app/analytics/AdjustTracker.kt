/*
 * Forwards an analytics event to the Adjust SDK using its token.
 */
package app.analytics

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent

object AdjustTracker {
    fun trackEvent(event: AnalyticsEvent) {
        Adjust.trackEvent(AdjustEvent(event.eventToken))
    }
}
