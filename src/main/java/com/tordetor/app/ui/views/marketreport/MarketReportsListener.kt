/*
 * Callback that receives an odds report when its row is tapped.
 */
package com.tordetor.app.ui.views.marketreport

import app.betting.report.OddsReport

interface MarketReportsListener {
    fun onReportClicked(report: OddsReport)
}
