/*
 * Builds and sends one analytics event each time a market report is opened. The report type's
 * value is used as both the event label and the tab name, and the entry point's name is recorded
 * as the click location.
 */
package com.tordetor.app.ui.marketreports

import androidx.lifecycle.ViewModel
import app.text.event.AnalyticsEvent
import app.betting.report.ReportType
import app.analytics.AnalyticsTracker
import com.tordetor.app.common.k.FormSource
import javax.inject.Inject

class MarketReportsAnalyticsViewModel @Inject constructor() :
        ViewModel() {

    var selectedToolTip: MarketReportFilter? = null

    fun trackMarketReportEntry(marketReportType: ReportType, entryPoint: FormSource) {
        val event = AnalyticsEvent("market_movers_subevent", marketReportType.value)
        event.addDimension("tabName", marketReportType.value)
        event.addDimension("clickLocation", entryPoint.name)

        AnalyticsTracker.trackEvent(event)
    }
}
