/*
 * Function object that returns the application's analytics tracker, usable as a lazy initializer.
 */
package app.deeplink

import app.analytics.AnalyticsTracker
import com.tordetor.app.common.TordetorApplication

internal object AnalyticsManagerProvider : () -> AnalyticsTracker {

    override fun invoke(): AnalyticsTracker = TordetorApplication.getInstance().analyticsManager
}
