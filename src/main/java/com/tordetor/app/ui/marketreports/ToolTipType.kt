/*
 * Maps each tooltip kind to its string resource. Only the description text depends on the report
 * type; both odds tooltips use fixed strings.
 */
package com.tordetor.app.ui.marketreports

import androidx.annotation.StringRes
import app.betting.report.ReportType
import com.tordetor.app.R

enum class ToolTipType {
    DESCRIPTION,
    ODDS_BUTTON_EXPLANATION,
    ODDS_EXPLANATION,
    ;

    @StringRes
    fun getMessageResId(marketReportType: ReportType) = when (this) {
        DESCRIPTION -> marketReportType.getDescriptionResId()
        ODDS_BUTTON_EXPLANATION -> getOddsButtonResId()
        ODDS_EXPLANATION -> getOddsDisplayResId()
    }

    @StringRes
    private fun getOddsButtonResId() = R.string.market_reports_odds_button_tool_tip

    @StringRes
    private fun getOddsDisplayResId() = R.string.market_reports_odds_display_tool_tip

    @StringRes
    private fun ReportType.getDescriptionResId() = when (this) {
        ReportType.STEAMER -> R.string.market_reports_steamer_tool_tip
        ReportType.DRIFTER -> R.string.market_reports_drifter_tool_tip
        ReportType.MOVER -> R.string.market_reports_mover_tool_tip
    }
}
