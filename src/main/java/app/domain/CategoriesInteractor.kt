/*
 * Serves categories to StatsSource callers: getStats runs the repository's category list fetch on
 * the background context and returns its ResultState unchanged, and getStat looks up one category
 * by id.
 */
package app.domain

import app.categories.Category
import app.core.coroutines.CoroutineHolder
import app.data.repository.SportFilterRepository
import app.domain.contract.StatsSource
import app.model.ResultState
import kotlinx.coroutines.withContext

class CategoriesInteractor(
    private val categoriesRepository: SportFilterRepository,
    private val coroutineContextProvider: CoroutineHolder
) : StatsSource {

    override suspend fun getStats(): ResultState<List<Category>> {
        return withContext(coroutineContextProvider.backgroundContext) {
            categoriesRepository.getCategoryList()
        }
    }

    override fun getStat(id: Long): Category? {
        // Runs on the caller's thread, with no context switch.
        return categoriesRepository.findFilter(id)
    }
}
