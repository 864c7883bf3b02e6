/*
 * Builds a filter set for football and tennis listings from an optional coupon, selected league
 * and selected market; any other category group leaves every field at its default, so couponId
 * stays null even when one is passed. The init block runs filters once during construction.
 * Afterwards only countryIds and marketKindIds can be set from outside. The date argument is used
 * only by toString.
 */
package app.model

import app.model.sport.coupon.card.EventCard

class Filters(
    couponId: Long?,
    categoryGroupID: CategoryGroup,
    private val date: String?,
    selectedLeague: SelectedLeague?,
    selectedMarket: SelectedMarket?
) {

    /**
     * Separate from the constructor parameter of the same name and assigned only inside filters.
     */
    private var couponId: Long? = null
    private var allowOutrights: Boolean = false
    private var onlyBigEvents: Boolean = false
    private var includeTodaysResults: Boolean = false
    var countryIds: List<Long>? = null
    var cardIds: List<Long>? = null
        private set
    var marketKindIds: List<Long>? = null

    private var allowSpecials: Boolean = false

    init {
        when (categoryGroupID) {
            CategoryGroup.FOOTBALL, CategoryGroup.TENNIS ->
                filters(
                    couponId,
                    selectedLeague,
                    selectedMarket
                )
            else -> {
            }
        }
    }

    private fun filters(
        couponId: Long?,
        selectedLeague: SelectedLeague?,
        selectedMarket: SelectedMarket?
    ) {
        this.couponId = couponId
        this.onlyBigEvents = false
        this.allowOutrights = false
        this.includeTodaysResults = true


        selectedLeague?.let {
            if ((it.countries?.size ?: 0) > 0) {
                // Countries with a null countryId are dropped, and takeIf turns an empty result
                // into null, so a league whose countries all lack ids leaves countryIds null
                // rather than empty.
                countryIds = it.countries?.mapNotNull { competition ->
                    competition.countryId?.toLong()
                }?.filterNotNull()?.takeIf { ids -> ids.isNotEmpty() }
            }
            if ((it.cards?.size ?: 0) > 0) {
                cardIds = EventCard.ids(it.cards)
            }
        }

        selectedMarket?.let {
            if (it.filter != null) {
                val marketsFilter = it.filter
                // Kind ids are copied only when a sort filter is present, so a market with kind
                // ids but a null filter leaves marketKindIds null.
                marketKindIds = it.kindIDs
                if (marketsFilter == TipSortOrder.POPULAR) {
                    allowSpecials = false // not support specials when popular sorting
                }
            }
        }
    }

    override fun toString(): String {
        return "Filters{" +
                "couponId=" + couponId +
                ", allowOutrights=" + allowOutrights +
                ", onlyBigEvents=" + onlyBigEvents +
                ", includeTodaysResults=" + includeTodaysResults +
                ", countryId='" + countryIds +
                ", cardIds=" + cardIds +
                ", date='" + date + "'" +
                ", allowSpecials=" + allowSpecials +
                '}'
    }

}
