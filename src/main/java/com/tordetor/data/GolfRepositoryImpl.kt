/*
 * Serves golf coupon cards and per-event subevents as flows that first emit any copy held in the
 * injected MemoryCache, then call the API. A successful response is cached and emitted. A failed
 * one is emitted only when nothing was cached for that request. Cards are stored as one list under
 * a fixed key, and subevents sit in a LongSparseArray keyed by event id under a second key.
 */
package com.tordetor.data

import androidx.collection.LongSparseArray
import app.model.ResultState
import app.betting.Subevent
import app.model.sport.coupon.card.EventCard
import app.data.repository.SelectionRepository
import com.tordetor.data.network.services.GolfApi
import com.tordetor.data.network.services.apiCall
import com.tordetor.data.network.services.toDomain
import com.tordetor.data.storage.cache.MemoryCache
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class GolfRepositoryImpl(
        private val memoryCache: MemoryCache,
        private val golfService: GolfApi,
) : SelectionRepository {

    //Caching for subevents and cards
    private val subeventsCache: LongSparseArray<List<Subevent>>
        get() = memoryCache.get("GOLF_SUBEVENTS_CACHE_KEY") as LongSparseArray<List<Subevent>>?
                ?: LongSparseArray<List<Subevent>>().also(::putSubeventsCache)

    /**
     * Null until cacheCards has stored a list; the cast is unchecked, so whatever sits under the
     * key is read as a card list.
     */
    private val cachedCards: List<EventCard>?
        get() = memoryCache.get("GOLF_CARDS_CACHE_KEY") as List<EventCard>?

    private fun cacheCards(cards: List<EventCard>?) {
        // A null list is ignored, so the previously cached cards stay in place.
        cards?.let { memoryCache.put("GOLF_CARDS_CACHE_KEY", it) }
    }

    /**
     * Called by the subeventsCache getter when the key is missing, so the new empty array is
     * stored and later puts on it land in the cache.
     */
    private fun putSubeventsCache(cache: LongSparseArray<List<Subevent>>) = memoryCache.put("GOLF_SUBEVENTS_CACHE_KEY", cache)

    override suspend fun observeBookmakers(): Flow<ResultState<List<EventCard>>> =
            flow {
                // With a cached list, collectors may get two Success values: the cached copy
                // first, then the fresh one.
                cachedCards?.also { emit(ResultState.Success(it)) }

                val apiData = apiCall {
                    golfService.getGolfCoupons()
                }

                if (apiData is ResultState.Success) {
                    cacheCards(apiData.data)
                    emit(ResultState.Success(cachedCards!!))
                } else if (cachedCards == null) {
                    // Reached only when nothing was cached, so a failed refresh after a cached
                    // emit stays silent.
                    emit(apiData.toDomain())
                }
            }

    override suspend fun observeSelections(id: Long): Flow<ResultState<List<Subevent>>> = flow {
        // The getter creates an empty array when needed, so this lookup works on the first call
        // too.
        subeventsCache[id]?.also { emit(ResultState.Success(it)) }

        val apiData = apiCall {
            golfService.getGolfCard(id.toString())
        }

        if (apiData is ResultState.Success) {
            subeventsCache.put(id, apiData.data.subevents)
            // The cache keeps the list as returned, while collectors get a copy with null turned
            // into an empty list.
            emit(ResultState.Success(apiData.data.subevents?.toList() ?: emptyList()))
        } else if (!subeventsCache.containsKey(id)) {
            // Checks for the key rather than a value, so an id counts as cached once any entry was
            // put for it.
            emit(apiData.toDomain())
        }
    }


}
