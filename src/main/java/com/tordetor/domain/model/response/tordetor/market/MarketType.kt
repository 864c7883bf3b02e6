/*
 * Names the market types that the app tells apart by numeric type id.
 */
package com.tordetor.domain.model.response.tordetor.market

enum class MarketType(val typeId: Long) {
    ALL_MARKETS(-1), PRICE_BOOST(605408), REQUESTED_BETS(70062005), WINNER(1);

    companion object {
        /**
         * Returns null for a null or unknown id, and never returns `ALL_MARKETS`, because its -1
         * has no branch.
         */
        fun getMarketTypeFromTypeId(typeId: Long?): MarketType? = when (typeId) {
            PRICE_BOOST.typeId -> PRICE_BOOST
            REQUESTED_BETS.typeId -> REQUESTED_BETS
            WINNER.typeId -> WINNER
            else -> null
        }

        /**
         * Gives false for a null id.
         */
        fun isWinnerMarket(typeId: Long?) = WINNER.typeId == typeId
    }
}
