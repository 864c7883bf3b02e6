/*
 * Builds the market filter list for a subevent. Each market group with at least one offerable
 * market becomes a MarketFilterItem, and the items are ordered by priority. Every item shares the
 * same onSelectCallback.
 */
package com.tordetor.app.ui.football.detail.markets

data class MarketFilterItem(
    val name : String,
    val marketGroupId : Long,
    val onSelectCallback: (MarketFilterItem) -> Unit
) {
    companion object MarketFilterItemFactory {
        fun fromResponse(subeventData: app.betting.Subevent?, onSelectCallback: (MarketFilterItem) -> Unit): List<com.tordetor.app.ui.football.detail.markets.MarketFilterItem>? {
            // A missing subevent or missing groups give null rather than an empty list.
            val subevent = subeventData ?: return null
            val marketGroups = subevent.marketGroups ?: return null
            val markets = subevent.markets
            // This is recomputed on each check; the boost and RAB ids together are the excluded
            // market types.
            fun exemptIds() = app.model.BetTypeGroup.BOOSTS.ids + app.model.BetTypeGroup.RABS.ids
            // A group is offered only if it has a market with bets whose type is neither a boost nor a RAB
            fun marketGroupHasValidMarkets(group: com.tordetor.domain.model.response.tordetor.market.MarketGroup): Boolean {
                // A null markets list makes every group fail, so the result is then an empty list.
                return markets?.any { market ->
                    market.marketTypeGroupIds?.contains(group.id) == true &&
                        market.bets.isNotEmpty() &&
                        !exemptIds().contains(market.marketTypeId)
                } == true
            }
            val filteredGroups = marketGroups.filter { marketGroupHasValidMarkets(it) }
            // compareValues ranks a null priority first, and sortedWith is stable: priorities 3,
            // null, 1 become null, 1, 3, and equal priorities keep their order from the response.
            val sortedGroups = filteredGroups.sortedWith(MarketFilterItemFactory.PriorityComparator())
            return sortedGroups.map { group -> MarketFilterItem(group.name, group.id, onSelectCallback) }
        }

        private class PriorityComparator : Comparator<com.tordetor.domain.model.response.tordetor.market.MarketGroup> {
            override fun compare(first: com.tordetor.domain.model.response.tordetor.market.MarketGroup, second: com.tordetor.domain.model.response.tordetor.market.MarketGroup): Int {
                return kotlin.comparisons.compareValues(first.priority, second.priority)
            }
        }
    }
}
