/*
 * Serves tipsters as cold Flows that first emit what MemoryCache holds, then the result of the
 * TipsterService call. The list and single tipsters are cached under separate keys, so refreshing
 * the list leaves per-id entries unchanged. Collectors can receive two emissions: a cached value
 * followed by a fresh value or an error.
 */
package com.tordetor.data

import app.data.repository.CompetitionRepository
import app.model.ResultState
import app.model.Tipster
import com.tordetor.data.mapper.toTipster
import com.tordetor.data.network.services.TipsterService
import com.tordetor.data.network.services.apiCall
import com.tordetor.data.network.services.toDomain
import com.tordetor.data.storage.cache.MemoryCache
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class TipsterRepositoryImpl(
    private val memoryCache: MemoryCache,
    private val tipsAndTrendsService: TipsterService
) : CompetitionRepository {

    companion object {
        private const val TIPSTERS_CACHE_KEY = "TIPSTERS_CACHE_KEY"
        private const val TIPSTER_KEY_PART = "TIPSTER_"
    }

    /**
     * With a cached list, a successful fetch yields two Success emissions; a failed fetch yields
     * the cached Success and then the mapped error.
     */
    override suspend fun fetchCompetitions(): Flow<ResultState<List<Tipster>>> = flow {
        if (loadCachedTipsters().isNotEmpty()) {
            emit(ResultState.Success(loadCachedTipsters()))
        }
        val result = apiCall { tipsAndTrendsService.getTipsters() }
        if (result is ResultState.Success) {
            val tipsters = result.data.map { it.toTipster() }
            cacheTipsters(tipsters)
            // Re-reads the cache just written, so it emits the newly mapped list.
            emit(ResultState.Success(loadCachedTipsters()))
        } else {
            emit(result.toDomain())
        }
    }

    override suspend fun fetchCompetition(id: Long): Flow<ResultState<Tipster>> = flow {
        val cachedTipster = loadCachedTipster(id)
        if (cachedTipster != null) emit(ResultState.Success(cachedTipster))
        val result = apiCall { tipsAndTrendsService.getTipster(id) }
        if (result is ResultState.Success) {
            val data = result.data
            // A successful but empty response becomes an Error, even after a cached tipster was
            // emitted.
            if (data.isEmpty()) {
                emit(ResultState.Error(null, null, TipsterNotFoundException()))
            } else {
                // Only the first element of the response is used.
                val tipster = data.first().toTipster()
                cacheTipster(
                    tipster = tipster
                )
                emit(ResultState.Success(tipster))
            }
        } else {
            // Once a cached tipster was emitted, a network failure emits nothing, so the collector
            // keeps the cached value.
            if (cachedTipster == null) {
                emit(result.toDomain())
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun loadCachedTipsters(): List<Tipster> {
        // A missing key gives an empty list, which skips the cached emission in fetchCompetitions.
        return memoryCache.get(TIPSTERS_CACHE_KEY) as List<Tipster>? ?: emptyList()
    }

    private fun loadCachedTipster(id: Long): Tipster? {
        // For id 42 the key is TIPSTER_42.
        return memoryCache.get("${TIPSTER_KEY_PART}$id") as Tipster?
    }

    private fun cacheTipster(tipster: Tipster) {
        memoryCache.put("$TIPSTER_KEY_PART${tipster.id}", tipster)
    }

    private fun cacheTipsters(tipsters: List<Tipster>) {
        memoryCache.put(TIPSTERS_CACHE_KEY, tipsters)
    }

    /**
     * Carried in the Error emitted when a successful response holds no tipster for the requested
     * id.
     */
    class TipsterNotFoundException : Throwable()
}
