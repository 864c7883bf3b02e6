/*
 * Receives a market filter choice from the market adapters and exposes the current SelectedMarket,
 * whose first kind id decides which row is checked.
 */
package com.tordetor.app.ui.views.football

import app.model.SectionTab
import app.model.SelectedMarket
import app.model.TipSortOrder

internal interface MarketsFilterView {
    fun onMarketsSelected(marketTypeIds: List<Long>?,
                          kindIds: List<Long>?,
                          sortOrder: TipSortOrder?,
                          sectionTab: SectionTab?,
                          selectedTabName: String?)

    val betFilter: SelectedMarket?
}
