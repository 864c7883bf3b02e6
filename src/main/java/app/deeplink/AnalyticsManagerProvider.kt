package app.deeplink

import app.analytics.Analytics
import com.tordetor.app.common.TordetorApplication

/**
 * Used as the lazy initializer; each call reads the analytics manager from the application
 * instance.
 */
internal object AnalyticsManagerProvider : () -> Analytics {

    override fun invoke(): Analytics = TordetorApplication.getInstance().analyticsManager
}
