package app.data.repository

import app.model.ResultState
import app.categories.Category

interface SportFilterRepository {
    val allFilters: MutableList<Category>
    suspend fun fetchSportFilters(): ResultState<MutableList<Category>>
    /**
     * Lookups return a non-null Category, so absence cannot be signalled with null.
     */
    fun findFilter(categoryId: Long, themeId: Long): Category
    fun getFilter(group: Long?): Category
    fun getFilterById(sportId: Long?): Category

    companion object
}
