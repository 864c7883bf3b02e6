/*
 * Describes a market group by id, name and priority; the companion's fixed group ids can be read
 * anywhere but set only inside it.
 */
package com.tordetor.domain.model.response.tordetor.market

class MarketGroup(
    val id: Long,
    val name: String,
    val priority: Int
) {
    companion object {
        var MARKET_GROUP_ID_BOOSTS_AND_RABS: Long = -999
            private set
        var MARKET_GROUP_ID_POPULAR_MARKETS: Long = 1
            private set
        var MARKET_GROUP_ID_OTHERS: Long = 13
            private set
    }
}
