package com.tordetor.data.request

import app.model.SelectedMarket
import app.model.TipSortOrder

/**
 * Filters for card list requests.
 *
 * @property cardId Card ID.
 * @property date Date.
 * @param selectedMarket Optional market selected by user.
 */
class MarketFilters(val cardId: Long, val date: String?, selectedMarket: SelectedMarket?) {
    private val includeTodayResults = true
    private var marketTypes: MutableList<Long>? = null

    /**
     * Null means no market type filter; otherwise it holds exactly one id.
     */
    val marketTypeIds: List<Long>?
        get() = marketTypes

    /**
     * marketTypes stays null unless the filter is POPULAR and kindIDs is non-empty.
     */
    init {
        var marketId: Long? = null
        if (selectedMarket != null && selectedMarket.filter != null) {
            if ((selectedMarket.kindIDs?.size ?: 0) > 0) {
                // Only the first kind id is used; any others are ignored.
                marketId = selectedMarket.kindIDs?.get(0)

                if (TipSortOrder.POPULAR == selectedMarket.filter) {
                    marketTypes = ArrayList()
                    if (marketId != null && marketTypes != null) {
                        marketTypes!!.add(marketId)
                    }
                }
            }
        }
    }
}
