package com.tordetor.data

import app.model.ResultState
import app.betting.Subevent
import app.data.repository.StatsRepository
import com.tordetor.data.network.services.BoxingApi
import com.tordetor.data.network.services.apiCall
import com.tordetor.data.network.services.handleApiError
import com.tordetor.data.storage.cache.MemoryCache
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class BoxingRepositoryImpl(
    private val memoryCache: MemoryCache,
    private val boxingService: BoxingApi
) : StatsRepository {

    @Suppress("UNCHECKED_CAST")
    private val cachedMatches
        get() = memoryCache.get("BOXING_CACHE_KEY") as List<Subevent>?

    private fun updateCache(matches: List<Subevent>?) {
        // A null list never clears the cache, so earlier matches stay available.
        matches?.let { memoryCache.put("BOXING_CACHE_KEY", it) }
    }

    // Emits the cached matches first, then refreshes them from the network
    @Suppress("UNCHECKED_CAST")
    override suspend fun fetchStats(): Flow<ResultState<List<Subevent>>> = flow {
        // With an empty cache, the first emission is the network outcome.
        cachedMatches?.let { emit(ResultState.Success(it)) }

        val networkResult = apiCall { boxingService.getBoxingCoupon() }
        // If the request fails while matches are cached, nothing follows the cached emission.
        if (networkResult is ResultState.Success) {
            updateCache(networkResult.data.subevents)
            // Emits what the cache holds after the update. A null subevents list leaves the
            // previously cached matches in place, or none when nothing was cached.
            emit(ResultState.Success(cachedMatches.orEmpty()))
        } else if (cachedMatches == null) {
            // A failure is only passed on when there is nothing cached to show
            handleApiError(networkResult)
            emit(networkResult as ResultState<List<Subevent>>)
        }
    }
}
