/*
 * Builds a Filters object once, when the selection is constructed, and reads the country, card and
 * market-kind ID lists from it on every access.
 */
package app.model

class FilterSelection(id: Long?, categoryGroupID: CategoryGroup, name: String?, selectedLeague: SelectedLeague?, selectedMarket: SelectedMarket?) {

    private val filters: Filters

    val countryIds: List<Long>?
        get() = filters.countryIds
    val cardIds: List<Long>?
        get() = filters.cardIds
    val marketKindIDs: List<Long>?
        get() = filters.marketKindIds

    init {
        filters = Filters(id, categoryGroupID, name, selectedLeague, selectedMarket)
    }

    /**
     * Delegates to filters, so both objects print the same text.
     */
    override fun toString(): String {
        return filters.toString()
    }
}
