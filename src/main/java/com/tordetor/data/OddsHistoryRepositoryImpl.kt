/*
 * Serves race-subevent odds details as a flow that first emits any meeting held in a shared memory
 * cache and then the result of a network fetch. Meetings live in one LongSparseArray keyed by
 * subevent id, stored in MemoryCache under a single key, so getOrCreateMeetings must run before
 * entries are read or written. Both cached and fetched subevents pass through OddsCache.cacheOdds
 * before they are emitted. The fetched one also pushes each winner-market bet's best odd into
 * OddsCache and replaces its cache entry. Fetch failures reach collectors only when nothing was
 * cached.
 */
package com.tordetor.data

import androidx.collection.LongSparseArray
import app.model.ResultState
import app.market.type.CategoryType
import app.market.type.RacingCategory
import app.race.model.RacingDetailsModel
import app.data.repository.AppPreferencesStore
import app.data.repository.OddsCache
import app.data.repository.OddsHistoryRepository
import com.tordetor.data.storage.cache.MemoryCache
import com.tordetor.data.network.services.NextOffApi
import com.tordetor.data.network.services.apiCall
import com.tordetor.data.network.services.toDomain
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import java.util.Date

class OddsHistoryRepositoryImpl(
    private val oddsRepository: OddsCache,
    private val userStatsRepository: AppPreferencesStore,
    private val memoryCache: MemoryCache,
    private val racingService: NextOffApi,
) : OddsHistoryRepository {
    private fun getOrCreateMeetings(): LongSparseArray<RacingDetailsModel> {
        // On a miss, a new empty array is stored first and then returned, so later put calls on
        // the returned array reach the cache without a second store.
        return memoryCache.get(MEETINGS_CACHE_KEY) as LongSparseArray<RacingDetailsModel>?
            ?: LongSparseArray<RacingDetailsModel>().also { storeMeetings(it) }
    }

    private fun storeMeetings(data: LongSparseArray<RacingDetailsModel>) {
        memoryCache.put(MEETINGS_CACHE_KEY, data)
    }

    override suspend fun observeOddsHistory(
        category: RacingCategory?,
        subeventId: Long,
        date: Date?,
        type: CategoryType?
    ): Flow<ResultState<RacingDetailsModel>> = flow {
        val meetings = getOrCreateMeetings()
        // Null means the subevent has no cached entry, and that decides below whether failures are
        // emitted.
        val cachedDate = meetings[subeventId]
        // Emit the cached meeting first, refreshed with the current odds
        if (cachedDate?.raceSubevent != null) {
            // The emitted model takes this call's category, type and date, but the cache entry
            // itself is not rewritten here.
            val updatedRaceSubevent = oddsRepository.cacheOdds(cachedDate.raceSubevent!!)
            val updatedRacingDetails =
                RacingDetailsModel(updatedRaceSubevent, category, type, date)
            emit(ResultState.Success(updatedRacingDetails))
        }

        // A null category sends an empty path, and the id is passed as text.
        when (val apiData = apiCall { racingService.getRaceSubeventsInfo(category?.path().orEmpty(), subeventId.toString()) }) {
            is ResultState.Success -> {
                val raceSubeventModel = apiData.data.raceSubevent(subeventId)
                if (raceSubeventModel == null) {
                    // If the response lacks the subevent but a cached one was already emitted, the
                    // flow ends with only that emission.
                    if (cachedDate == null) {
                        emit(
                            ResultState.Error(
                                errorMsg = "No subevent with subeventId: $subeventId found in response!",
                            )
                        )
                    }
                } else {
                    // Update the odds repository with each bet's best odds

                    raceSubeventModel.winnerMarket()?.bets?.forEach { bet ->
                        bet.bestOdd()?.let { oddsRepository.updateOdds(bet.betId, it) }
                    }

                    val updatedRaceSubevent = oddsRepository.cacheOdds(raceSubeventModel)
                    val updatedRacingDetails =
                        RacingDetailsModel(updatedRaceSubevent, category, type, date)
                    // getOrCreateMeetings is called again rather than reusing meetings, so the
                    // entry lands in whatever array the cache holds at this point.
                    getOrCreateMeetings().put(subeventId, updatedRacingDetails)
                    emit(ResultState.Success(updatedRacingDetails))
                }
            }

            else -> {
                if (cachedDate == null) {
                    // Any non-Success state is cast and passed through unchanged, and only when no
                    // cached value was shown.
                    emit(apiData as ResultState<RacingDetailsModel>)
                }
            }
        }
    }

    companion object {
        private const val MEETINGS_CACHE_KEY = "MEETINGS_CACHE_KEY"
    }
}
