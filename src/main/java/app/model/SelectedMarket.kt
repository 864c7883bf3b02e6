/*
 * Holds a market filter choice with kind and card IDs, a sort order, a reset flag and a market
 * name.
 */
package app.model

import com.tordetor.domain.model.response.tordetor.market.MarketType

data class SelectedMarket(
    var kindIDs: List<Long>?,
    var cardIDs: List<Long>?,
    var filter: TipSortOrder?,
    var isReset: Boolean,
    var marketName: String?,
    var marketKindId: Long
) {

    /**
     * Only the first kind ID is checked: a list that starts with the WINNER type ID counts as not
     * selected, and so does a null or empty list.
     */
    fun isSelected() = if (kindIDs.isNullOrEmpty()) false else {
        kindIDs?.get(0) != MarketType.WINNER.typeId
    }
}
