/*
 * Banner data made of drawable and string resource ids with defaults, a list of codes, and a
 * callback on a string list that does nothing by default.
 */
package com.tordetor.app.ui.common.edgecasebanner

import com.tordetor.app.R

data class EdgeCaseBannerUiModel(
    val background: Int = R.drawable.ic_red_tool_tip_rectangle,
    val codes: List<String>,
    val textId: Int = R.string.edge_case_bookmakers_event_text,
    val textUnderLined: Int = R.string.more_capital,
    val function: (List<String>) -> Unit = {}
)
