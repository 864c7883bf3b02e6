/*
 * Checks access by asking the bet placement repository for its placement status. The call runs in
 * the background context from the coroutine holder, so callers may suspend from any thread.
 */
package app.domain

import app.core.coroutines.CoroutineHolder
import app.data.repository.BetPlacementRepository
import app.domain.contract.AccessChecker
import app.model.ResultState
import kotlinx.coroutines.withContext

class ApiHealthCheckInteractor(
        private val repository: BetPlacementRepository,
        private val coroutineContextProvider: CoroutineHolder,
): AccessChecker {
    override suspend fun hasAccess(): ResultState<Boolean> = withContext(coroutineContextProvider.backgroundContext) {
        repository.fetchPlacementStatus()
    }
}
