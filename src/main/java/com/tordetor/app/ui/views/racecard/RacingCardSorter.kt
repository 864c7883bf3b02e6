/*
 * Sorts a race card's runner list by form or by price and connects the two sort rows to the shared
 * Sortable click handling. initSortFields must run first. It builds a form field and a price field
 * and registers them so that taps reach applySelection in Sortable. Each field's sort function
 * ignores its arguments, reads the current list through getDataFunction and takes its direction
 * from the field's own arrow. Both sorts order runners by a key and then by title, reverse when
 * the arrow points up, and push non-runners to the bottom.
 */
package com.tordetor.app.ui.views.racecard

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.market.type.CategoryType
import app.market.type.RacingCategory
import com.tordetor.app.ui.racing.selection.model.NonRunnerItem
import com.tordetor.app.ui.racing.selection.model.RaceItem
import com.tordetor.app.ui.racing.selection.model.RunnerItem
import java.math.BigDecimal

class RacingCardSorter(
    private val header: View?,
    private val formRow: View?,
    private val formLabel: TextView?,
    private val formArrow: ImageView?,
    private val priceRow: View?,
    private val priceLabel: TextView?,
    private val priceArrow: ImageView?,
    override val updateDataFunction: (List<RaceItem>?) -> Unit,
    override val getDataFunction: () -> List<RaceItem>?
) : Sortable<RaceItem> {

    override var fields: List<Sortable.SortField<RaceItem>> = ArrayList()

    /**
     * Index 1 is the price field in the list built by initSortFields. With isAscending false, this
     * makes initFields show the up arrow on price at the start, so the first tap on price flips it
     * to down and sorts unreversed.
     */
    override val defaultSortIndex = 1

    override val isAscending = false

    override val hiddenVisibility = View.INVISIBLE
    override val isSortEnabled = true
    override val isHighlightEnabled = true
    override val trackingLabel = "race_card_sort"

    fun initSortFields() {
        val formField = Sortable.SortField<RaceItem>(formRow, formLabel, formArrow, null, "form")
        formField.sortFunction = { _, _ ->
            sortByForm(getDataFunction(), formField.isAscendingIcon)
        }

        val priceField = Sortable.SortField<RaceItem>(priceRow, priceLabel, priceArrow, null, "price")
        priceField.sortFunction = { _, _ ->
            sortByPrice(getDataFunction(), priceField.isAscendingIcon)
        }

        setSortableFields(listOf(formField, priceField))
    }

    fun setSortableFields(sortableFields: List<Sortable.SortField<RaceItem>>) {
        Sortable.SortFieldUtils.initFields(this, sortableFields)
    }

    /**
     * Only ever shows the header, for horse racing that is not antepost; it never hides it, so a
     * header left visible stays visible for other categories.
     */
    fun updateHeaderVisibility(category: RacingCategory?, type: CategoryType?) {
        if (category == RacingCategory.HORSERACING &&
            type != CategoryType.ANTEPOST) {
            header?.visibility = View.VISIBLE
        }
    }

    // Sums the first [finishLength] form figures, counting a '0' as 10
    private fun formPoints(item: RaceItem, finishLength: Int): Int {
        // Non-runners score 0, so they sort first until moveHeadersToEnd moves them; items other
        // than NonRunnerItem are taken as RunnerItem, and a missing form reads as empty.
        var form = when (item) {
            is NonRunnerItem -> return 0
            else -> (item as RunnerItem).bet.stats?.form.orEmpty()
        }

        form = form.replace("-", "", true)
        return form.toCharArray().let {
            when {
                // An empty form scores Int.MAX_VALUE, so runners without form go after every
                // scored runner in the unreversed order.
                form.isBlank() -> Int.MAX_VALUE
                else -> {
                    var counted = 0
                    // Letters such as 'P' are skipped without using up a figure, and once
                    // finishLength figures are counted the rest are ignored; for example "1-20P3"
                    // becomes "120P3" and with 3 figures scores 1 + 2 + 10 = 13.
                    it.fold(0) { total, char ->
                        when {
                            counted == finishLength -> total
                            char == '0' -> {
                                counted++
                                total + 10
                            }
                            char.isDigit() -> {
                                counted++
                                total + Character.getNumericValue(char)
                            }
                            else -> total
                        }
                    }
                }
            }
        }
    }


    /**
     * Non-runners give null, which compareBy places before any price.
     */
    private fun priceSortKey(item: RaceItem): BigDecimal? {
        return when (item) {
            is NonRunnerItem -> null
            else -> (item as RunnerItem).bet.bestOddsDecimal
        }
    }

    private fun sortByForm(list: List<RaceItem>?, ascending: Boolean): List<RaceItem>? {
        if (!list.isNullOrEmpty()) {
            // Lower form points come first, with ties broken by title; when the form arrow points
            // up the list is reversed, and non-runners are always moved to the end afterwards.
            return list.asSequence()
                .sortedWith(compareBy({ formPoints(it, 3) }, { it.title }))
                .run {
                    if (ascending) {
                        asSequence().toList().asReversed()
                    } else {
                        asSequence().toList()
                    }
                }.toMutableList().moveHeadersToEnd()
        } else {
            return list
        }
    }

    private fun sortByPrice(list: List<RaceItem>?, ascending: Boolean): List<RaceItem>? {
        if (!list.isNullOrEmpty()) {
            return list.asSequence()
                .sortedWith(compareBy({ priceSortKey(it) }, { it.title }))
                .run {
                    // Reversing already puts the null-priced non-runners last, so the check below
                    // only finds one first in the unreversed order; for example prices 2.5 and 5.0
                    // plus a non-runner give [NR, 2.5, 5.0], which then becomes [2.5, 5.0, NR].
                    if (ascending) {
                        asSequence().toList().asReversed()
                    } else {
                        asSequence().toList()
                    }
                }.run {
                    // Only the first item is checked: non-runners have no price, so they sort first.
                    if (this[0] is NonRunnerItem) {
                        // dividers have been sorted to top, move to bottom
                        toMutableList().moveHeadersToEnd()
                    } else {
                        this
                    }
                }
        } else {
            return list
        }
    }

    /**
     * Moves every NonRunnerItem to the end of the receiver in place, keeping their relative order,
     * and returns the same list; a null or empty list comes back unchanged.
     */
    private fun MutableList<RaceItem>?.moveHeadersToEnd(): MutableList<RaceItem>? {
        if (!isNullOrEmpty()) {
            ArrayList<RaceItem>().let {
                this.asSequence().forEach { i ->
                    if (i is NonRunnerItem) it += i
                }
                this.removeAll(it)
                this.addAll(it)
            }
        }
        return this
    }
}
