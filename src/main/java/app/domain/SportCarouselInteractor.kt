/*
 * Supplies the carousel's tiles to ItemSource callers, taking them from the remote config
 * repository with no filtering or mapping.
 */
package app.domain

import app.core.coroutines.CoroutineHolder
import app.data.repository.BetSettingsRepository
import app.domain.contract.ItemSource
import app.model.SportCarouselTile
import kotlinx.coroutines.withContext

class SportCarouselInteractor(
    private val remoteConfigRepository: BetSettingsRepository,
    private val coroutineContextProvider: CoroutineHolder
) : ItemSource {

    /**
     * Carousel tiles come from fetchJalveDorItems, read on the background context.
     */
    override suspend fun getItems(): List<SportCarouselTile> {
        // withContext suspends the caller until the fetch returns, then resumes it on its own
        // context with the list.
        return withContext(coroutineContextProvider.backgroundContext) {
            remoteConfigRepository.fetchJalveDorItems()
        }
    }
}
