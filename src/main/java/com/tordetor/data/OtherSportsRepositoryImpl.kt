/*
 * Serves coupon card lists, single event cards and subevents by id as cache-then-network flows.
 * Each getter first emits any value held for the id in a LongSparseArray kept in MemoryCache. It
 * then calls the network through apiCall, stores a success under the same id and emits it. A
 * failure is emitted only when no entry exists for the id, so a collector that already got cached
 * data sees no error.
 */
package com.tordetor.data

import androidx.collection.LongSparseArray
import app.data.repository.DraveNorRepository
import app.model.ResultState
import app.model.sport.coupon.card.EventCard
import app.betting.Subevent
import com.tordetor.data.network.services.FootballApi
import com.tordetor.data.network.services.apiCall
import com.tordetor.data.network.services.toDomain
import com.tordetor.data.storage.cache.MemoryCache
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

internal class OtherSportsRepositoryImpl(
    private val memoryCache: MemoryCache,
    private val cardService: FootballApi
) : DraveNorRepository {

    /**
     * When MemoryCache has nothing under the key, the getter creates an empty map and stores it
     * through the setter, so the first access registers a map instead of returning an unstored
     * one.
     */
    private var cardsCache: LongSparseArray<EventCard>
        get() = memoryCache.get(OTHER_SPORTS_CARDS_CACHE_KEY)
            ?: LongSparseArray<EventCard>().also { cardsCache = it }
        set(value) {
            memoryCache.put(OTHER_SPORTS_CARDS_CACHE_KEY, value)
        }

    /**
     * Same lazy create-and-store pattern, mapping a coupon id to its list of cards.
     */
    private var couponsCache: LongSparseArray<List<EventCard>>
        get() = memoryCache.get(OTHER_SPORTS_COUPONS_CACHE_KEY)
            ?: LongSparseArray<List<EventCard>>().also { couponsCache = it }
        set(value) {
            memoryCache.put(OTHER_SPORTS_COUPONS_CACHE_KEY, value)
        }

    /**
     * Same pattern again, mapping a subevent id to its Subevent.
     */
    private var subeventCache: LongSparseArray<Subevent>
        get() = memoryCache.get(OTHER_SPORTS_SUBEVENT_CACHE_KEY)
            ?: LongSparseArray<Subevent>().also { subeventCache = it }
        set(value) {
            memoryCache.put(OTHER_SPORTS_SUBEVENT_CACHE_KEY, value)
        }

    override suspend fun getOtherSportCoupon(id: Long): Flow<ResultState<List<EventCard>>> {
        return flow {
            // The cached value goes out before the network call, so one collection can yield two
            // Success values for an id: the stored one, then the fresh one.
            couponsCache[id]?.let {
                emit(ResultState.Success(it))
            }
            apiCall { cardService.getOtherSportsCoupon(id) }.let { state ->
                when (state) {
                    is ResultState.Success -> {
                        // A null cards field becomes an empty list, which is cached too, so a
                        // later failure for this id is then suppressed.
                        val cards = state.data.cards ?: emptyList()
                        couponsCache.put(id, cards)
                        emit(ResultState.Success(cards))
                    }
                    else -> {
                        // Only surface the failure when nothing cached was emitted before
                        if (!couponsCache.containsKey(id)) {
                            emit(state.toDomain())
                        }
                    }
                }
            }
        }
    }

    override suspend fun getOtherSportCard(id: Long): Flow<ResultState<EventCard>> {
        return flow {
            cardsCache[id]?.let {
                emit(ResultState.Success(it))
            }
            apiCall { cardService.getOtherSportsCardDetails(id) }.let { state ->
                when (state) {
                    is ResultState.Success -> {
                        // Replaces any earlier entry, so the map holds only the latest card per
                        // id.
                        cardsCache.put(id, state.data)
                        emit(ResultState.Success(state.data))
                    }
                    else -> {
                        if (!cardsCache.containsKey(id)) {
                            emit(state.toDomain())
                        }
                    }
                }
            }
        }
    }

    override suspend fun getOtherSportSubevent(id: Long): Flow<ResultState<Subevent>> {
        return flow {
            subeventCache[id]?.let {
                emit(ResultState.Success(it))
            }
            apiCall { cardService.getFootballSubevent(id) }.let { state ->
                when (state) {
                    is ResultState.Success -> {
                        subeventCache.put(id, state.data)
                        emit(ResultState.Success(state.data))
                    }
                    else -> {
                        // True only if this id was stored earlier, normally meaning the cached
                        // value was already emitted at the start of this flow.
                        if (!subeventCache.containsKey(id)) {
                            emit(state.toDomain())
                        }
                    }
                }
            }
        }
    }

    /**
     * Distinct keys keep the three maps from overwriting one another in MemoryCache.
     */
    private companion object {
        const val OTHER_SPORTS_CARDS_CACHE_KEY =
            "OTHER_SPORTS_CARDS_CACHE_KEY"
        const val OTHER_SPORTS_COUPONS_CACHE_KEY =
            "OTHER_SPORTS_COUPONS_CACHE_KEY"
        const val OTHER_SPORTS_SUBEVENT_CACHE_KEY =
            "OTHER_SPORTS_SUBEVENT_CACHE_KEY"
    }
}
