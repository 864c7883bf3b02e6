/*
 * Two mutually exclusive ways of filtering market reports, chosen from a panel.
 */
package com.tordetor.app.ui.marketreports

enum class MarketReportFilter {
    BY_DAY,
    BY_FUTURE
}
