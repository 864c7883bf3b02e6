/*
 * Contract between the market list and its controller: the controller selects parents, reports
 * header state and supplies labels and bookmakers. Most members have defaults, so implementers
 * must provide only isHeaderExpanded, getHeaderLabel and getBookmaker, plus the ParentSelector
 * members.
 */
package com.tordetor.app.ui.views.markets

import com.tordetor.app.ui.common.BannerClickHandler
import com.tordetor.app.ui.main.home.banner.BannerViewItem
import com.tordetor.app.ui.views.common.ParentSelector
import com.tordetor.domain.model.bookmaker.Bookmaker
import com.tordetor.domain.model.response.tordetor.market.Bet
import com.tordetor.domain.model.response.tordetor.market.Market

/**
 * Listener view to get the controller to definite the actions to expandable list view
 */
interface MarketViewListener : ParentSelector<Market, Bet> {
    fun setExpanded(isExpanded: Boolean) = Unit

    /**
     *
     * @return boolean header expanded
     */
    val isHeaderExpanded: Boolean

    fun getTitle(): String = ""

    fun loadMarkets(groupId: Int, groupName: String?): Pair<Pair<List<BannerViewItem>, Boolean>?, BannerClickHandler>? {
        return null
    }


    /**
     * MarketAdapter reads this to decide whether the best-odds banner shows on the first bet row.
     * It is shown by default.
     */
    val isBestOddsBannerVisible: Boolean
        get() = true

    fun getOddsLabel(market: Market?, betPosition: Int): String? {
        return null
    }

    fun getHeaderLabel(market: Market?, betPosition: Int): String?

    fun getBookmaker(bookieCode: String?): Bookmaker?
}
