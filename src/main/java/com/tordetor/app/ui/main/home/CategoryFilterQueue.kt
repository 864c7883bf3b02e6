/*
 * Hands out a fixed run of category filters for one category group, one filter per next() call,
 * until none are left. The constructor loads the run once through refill(). Football yields a
 * football filter and then a horse racing filter. Horse racing yields UK and Irish race categories
 * and then international ones. Any other group yields nothing.
 */
package com.tordetor.app.ui.main.home

import app.model.CategoryFilter
import app.model.CategoryGroup
import app.betting.report.BetSelection
import java.util.Stack

class CategoryFilterQueue(private val categoryGroupId: CategoryGroup) {

    private val pending = Stack<CategoryFilter>()
    private val footballFilters = listOf(
        CategoryFilter(categoryGroupIds = setOf(CategoryGroup.FOOTBALL.groupId), categoryIds = setOf()),
        CategoryFilter(categoryGroupIds = setOf(CategoryGroup.HORSE_RACING.groupId), categoryIds = setOf()),
    )
    private val horseRacingFilters = listOf(
        CategoryFilter(categoryGroupIds = setOf(CategoryGroup.HORSE_RACING.groupId), categoryIds = BetSelection.UK_AND_IRL_HORSE_RACING_CATEGORY_IDS),
        CategoryFilter(categoryGroupIds = setOf(CategoryGroup.HORSE_RACING.groupId), categoryIds = BetSelection.INTERNATIONAL_HORSE_RACING_CATEGORY_IDS),
    )

    /**
     * Returns null once the stack is empty, so callers loop until null. Calling refill() before
     * that point puts a fresh run on top, and the leftover filters come back after it.
     */
    fun next(): CategoryFilter? = if (pending.isNotEmpty()) { pending.pop() } else { null }

    /**
     * This block must stay below the two filter lists, because Kotlin runs property initializers
     * and init blocks in source order. If it were moved above them, refill() would run before the
     * lists are assigned.
     */
    init {
        refill()
    }

    // Pushed in reverse so that next() returns the filters in list order
    fun refill() {
        when (categoryGroupId) {
            CategoryGroup.FOOTBALL -> footballFilters.reversed().forEach {
                pending.push(it)
            }
            CategoryGroup.HORSE_RACING -> horseRacingFilters.reversed().forEach {
                pending.push(it)
            }
            else -> { /* NOOP */ }
        }
    }
}
