/*
 * Flattens the markets of a list of subevents into one display list. Each market is copied with
 * its subevent's bookmaker fields. All boost markets fold into the first boost copy found, whose
 * bet list absorbs the others' bets. collectMarkets keeps subevent order and appends the merged
 * boost market last. buildMarketList also separates MATCH subevents from the rest and merges
 * same-named markets within each group.
 */
package com.tordetor.app.utils.common

import app.betting.OfferType
import app.betting.Subevent
import com.tordetor.domain.model.response.tordetor.market.Market

object MarketMerger {

    fun collectMarkets(subevents: List<Subevent>?): List<Market> {
        val result = mutableListOf<Market>()
        // All boost markets are merged into one market added at the end
        var boostMarket: Market? = null

        // A null subevent list or a null markets list contributes nothing, so null input gives an
        // empty list.
        subevents?.forEach { subevent ->
            subevent.markets?.forEach { market ->
                market.subeventName = subevent.subeventName
                val processedMarket = market.copy(hasOddsForUserBookmakers = subevent.hasOddsForUserBookmakers,
                    availableBookmakers = subevent.availableBookmakers)
                if (processedMarket.isBoost()) {
                    if (boostMarket == null) {
                        boostMarket = processedMarket
                    } else {
                        // Only the bets of later boost markets survive; they are appended to the
                        // first boost copy, and the rest of each later market is dropped.
                        boostMarket?.addBetsToExistingList(processedMarket.bets)
                    }
                } else {
                    result.add(processedMarket)
                }
            }
        }

        if (boostMarket != null) {
            result.add(boostMarket!!)
        }

        return result
    }

    fun buildMarketList(subevents: List<Subevent>?): List<Market> {
        val matchMarketResult = mutableListOf<Market>()
        val tempList = mutableListOf<Market>()
        var boostMarket: Market? = null

        subevents?.forEach { subevent ->
            subevent.markets?.forEach { market ->
                market.subeventName = subevent.subeventName
                val processedMarket = market.copy(hasOddsForUserBookmakers = subevent.hasOddsForUserBookmakers,
                    availableBookmakers = subevent.availableBookmakers)

                if (processedMarket.isBoost()) {
                    if (boostMarket == null) {
                        boostMarket = processedMarket
                    } else {
                        boostMarket?.addBetsToExistingList(processedMarket.bets)
                    }
                } else {
                    // Only MATCH subevents go into the group that is later renamed after its
                    // subevent.
                    if (subevent.subeventType ==OfferType.MATCH) {
                        matchMarketResult.add(processedMarket)
                    } else {
                        tempList.add(processedMarket)
                    }
                }
            }
        }

        if (boostMarket != null) {
            // The merged boost market joins the non-match group, so it can also merge with a
            // non-match market of the same name.
            tempList.add(boostMarket!!)
        }

        val boostMarkets = groupAndMergeByMarket(tempList, false)
        val resultMatchMarkets = groupAndMergeByMarket(matchMarketResult, true)

        // Non-match and boost markets come first, then match markets, and groupBy keeps
        // first-appearance order within each group. For example, match markets named "Winner" from
        // subevents A (2 bets) and B (3 bets) become one market with 5 bets, named after A's
        // subevent.
        return boostMarkets + resultMatchMarkets
    }

    // Markets sharing a name become one market: the first of them, holding the bets of all
    private fun groupAndMergeByMarket(markets: List<Market>, useSubeventName: Boolean): List<Market> =
        markets.groupBy { it.marketName }
            .mapValues { (_, markets) ->
                markets.firstOrNull()?.let { market ->
                    market.copy(marketName = resolveMarketName(
                        research = useSubeventName, marketName = market.marketName, new = market.subeventName),
                        betList = markets.flatMap { it.bets }.toMutableList())
                }
            }.values.filterNotNull().toMutableList()

    /**
     * With research true the subevent name is used, or an empty string when it is null; otherwise
     * the market name stays.
     */
    fun resolveMarketName(research: Boolean, marketName: String, new: String?): String =
        if (research) new ?: "" else marketName
}
