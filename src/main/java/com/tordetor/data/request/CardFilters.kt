package com.tordetor.data.request

import app.model.SelectedMarket

/**
 * Card list filter wrapper (e.g. by card id, date, market type).
 *
 * @param cardId Card ID.
 * @param date Date.
 * @param selectedMarket Optional market selected by user.
 */
class CardFilters(cardId: Long, date: String?, selectedMarket: SelectedMarket?) {
    private val filters = MarketFilters(cardId, date, selectedMarket)
    
    val cardId: Long get() = filters.cardId
    /**
     * A null date becomes "", so null and empty dates share a cache key.
     */
    val date: String get() = filters.date ?: ""
    val marketTypeIds: List<Long> get() = filters.marketTypeIds ?: emptyList()
    
    /**
     * The cache key doubles as toString, so equal filters give equal strings.
     */
    override fun toString(): String = getCardCacheKey(cardId, date, marketTypeIds)
    
    companion object {
        /**
         * Builds a cache key from card id, date and market types.
         *
         * @param cardId Card ID.
         * @param date Date.
         * @param marketTypes List of market type IDs.
         * @return Cache key string.
         */
        fun getCardCacheKey(cardId: Long, date: String, marketTypes: List<Long>): String {
            // For example, cardId 5, null date and no market give
            // "CardFilters{cardId=5,date=,marketTypes=[],includeTodaysResults=true}".
            return "CardFilters{cardId=$cardId,date=$date,marketTypes=$marketTypes,includeTodaysResults=true}"
        }
    }
}
