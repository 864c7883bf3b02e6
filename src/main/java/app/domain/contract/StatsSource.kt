/*
 * Contract that loads categories, whose list may hold nulls, and finds one by id.
 */
package app.domain.contract

import app.model.ResultState
import app.categories.Category

interface StatsSource {


    suspend fun getStats(
    ): ResultState<List<Category?>>

    fun getStat(
        itemId: Long
    ): Category?
}
