/*
 * Declares a suspend load of the category list in ResultState, a synchronous cached-list getter,
 * and lookups that may return null.
 */
package app.data.repository

import app.categories.Category
import app.model.ResultState

interface SportFilterRepository {
    suspend fun getCategoryList(): ResultState<List<Category>>
    fun getFilter(id: Long, groupId: Long): Category?
    fun getFilterById(id: Long?): Category?
    fun getCachedCategoryList(): List<Category>
    fun findFilter(groupId: Long?): Category?
    companion object
}
