/*
 * Holds the filter for the boost and rab listings: category group, bookmakers, selected events,
 * minimum odds for each type and a separate paging offset for each type. Instances can be created
 * only through empty, copy and withPagingOffset, so callers change filters and paging separately.
 */
package com.tordetor.app.ui.offershub.boosts.boostsandrabs

import app.model.BetTypeGroup
import app.model.BookmakerCode
import com.tordetor.domain.model.bookmaker.Bookmaker

/**
 * The private constructor limits creation to empty, copy and withPagingOffset.
 */
data class FilterParams private constructor(
    val categoryGroupId: Long,
    val selectedBookmakers: List<Bookmaker>?,
    val selectedEventIds: SelectedEventIds?,
    val minBoostsOdds: Double?,
    val minRabsOdds: Double?,
    private val boostsPagingOffset: Long,
    private val rabsPagingOffset: Long,
) {
    companion object {
        /**
         * -1L marks that no category group has been chosen, and all the nullable filters start
         * unset.
         */
        fun empty() = FilterParams(
            -1L,
            null,
            null,
            null,
            null,
            0L,
            0L,
        )
    }

    /**
     * Yields null when no bookmakers are selected, or one code per selected bookmaker in list
     * order.
     */
    val bookieCodes: Array<BookmakerCode>?
        get() = selectedBookmakers?.map { BookmakerCode.getBookieCode(it.bookmakerCode) }?.toTypedArray()

    /**
     * Any value other than BOOSTS returns the rabs offset.
     */
    fun getPagingOffset(betTypeId: BetTypeGroup): Long {
        return if (betTypeId == BetTypeGroup.BOOSTS)
            boostsPagingOffset
        else
            rabsPagingOffset
    }

    /**
     * A null argument keeps the current value, so this overload cannot reset a field back to null,
     * and both paging offsets carry over unchanged.
     */
    fun copy(
        categoryGroupId: Long? = null,
        selectedBookmakers: List<Bookmaker>? = null,
        selectedEventIds: SelectedEventIds? = null,
        minBoostsOdds: Double? = null,
        minRabsOdds: Double? = null,
) = FilterParams(
        categoryGroupId ?: this.categoryGroupId,
        selectedBookmakers ?: this.selectedBookmakers,
        selectedEventIds ?: this.selectedEventIds,
        minBoostsOdds ?: this.minBoostsOdds,
        minRabsOdds ?: this.minRabsOdds,
        this.boostsPagingOffset,
        this.rabsPagingOffset,
)

    /**
     * Only the offset for the given type changes: with offsets 20 and 40, withPagingOffset(60,
     * RABS) gives boosts 20 and rabs 60.
     */
    fun withPagingOffset(offset: Long, forBetTypeId: BetTypeGroup) = FilterParams(
        this.categoryGroupId,
        this.selectedBookmakers,
        this.selectedEventIds,
        this.minBoostsOdds,
        this.minRabsOdds,
        if (forBetTypeId == BetTypeGroup.BOOSTS) offset else this.boostsPagingOffset,
        if (forBetTypeId == BetTypeGroup.RABS) offset else this.rabsPagingOffset,
    )
}
