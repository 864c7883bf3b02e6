/*
 * Serves golf card lists, single cards and player lists by passing each request to a
 * DraveNorRepository other-sport call, keyed by sport id or event id. Each returned flow's
 * upstream work is moved onto the background context.
 */
package app.domain

import app.core.coroutines.CoroutineHolder
import app.data.repository.DraveNorRepository
import app.domain.contract.GolfCardSource
import kotlinx.coroutines.flow.flowOn

class OtherSportsInteractor(
    private val repository: DraveNorRepository,
    private val coroutineContextProvider: CoroutineHolder,
) : GolfCardSource {
    override suspend fun getGolfCardList(sportId: Long) =
        repository.getOtherSportCoupon(sportId).flowOn(coroutineContextProvider.backgroundContext)

    override suspend fun getGolfCard(eventId: Long) =
        repository.getOtherSportCard(eventId).flowOn(coroutineContextProvider.backgroundContext)

    override suspend fun getGolfPlayers(eventId: Long) =
        repository.getOtherSportSubevent(eventId).flowOn(coroutineContextProvider.backgroundContext)
}
