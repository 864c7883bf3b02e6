/*
 * Serves tip details, and recommended tips with bets, as flows that first emit any copy held in
 * memory and then the network result. Two LongSparseArray maps, keyed by tip id or category id,
 * sit in the shared MemoryCache under fixed string keys; each load helper creates and registers an
 * empty map when none is found. A successful call puts its data into the map before emitting it. A
 * failed call is emitted only when the map has no entry for that key.
 */
package com.tordetor.data

import androidx.collection.LongSparseArray
import app.bet.recommended.RecommendedBet
import app.bet.recommended.RecommendedTipDetails
import app.data.repository.EventRepository
import app.model.ResultState
import com.tordetor.data.network.services.RecommendationsApi
import com.tordetor.data.network.services.apiCall
import com.tordetor.data.network.services.toDomain
import com.tordetor.data.request.CategoryGroupRequest
import com.tordetor.data.storage.cache.MemoryCache
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class TipsAndTrendsRepositoryImpl(private val memoryCache: MemoryCache,
                                  private val tipsAndTrendsService: RecommendationsApi
) : EventRepository {

    /**
     * Returns the map stored under the recommendations key, or a new empty map that is first put
     * into the cache so the key is filled from then on.
     */
    private fun loadRecommendedTipsCache(): LongSparseArray<Pair<List<RecommendedTipDetails>, List<RecommendedBet>>> {
        return (memoryCache["TIPS_AND_TRENDS_RECOMMENDED_TIPS_AND_BETS_CACHE_KEY"] as LongSparseArray<Pair<List<RecommendedTipDetails>, List<RecommendedBet>>>?
            ?: run {
                LongSparseArray<Pair<List<RecommendedTipDetails>, List<RecommendedBet>>>().also {
                    storeRecommendedTipsCache(it)
                }
            })
    }

    private fun loadTipsCache(): LongSparseArray<RecommendedTipDetails> {
        return (memoryCache["TIPS_AND_TRENDS_CACHE_KEY"] as LongSparseArray<RecommendedTipDetails>?
            ?: run {
                LongSparseArray<RecommendedTipDetails>().also {
                    storeTipsCache(it)
                }
            })
    }

    private fun storeRecommendedTipsCache(response: LongSparseArray<Pair<List<RecommendedTipDetails>, List<RecommendedBet>>>) {
        memoryCache.put("TIPS_AND_TRENDS_RECOMMENDED_TIPS_AND_BETS_CACHE_KEY", response)
    }

    private fun storeTipsCache(response: LongSparseArray<RecommendedTipDetails>) {
        memoryCache.put("TIPS_AND_TRENDS_CACHE_KEY", response)
    }

    /**
     * A collector may receive two successes: the cached tip first, then the fresh one from the
     * service.
     */
    override suspend fun getTip(id: Long): Flow<ResultState<RecommendedTipDetails>> = flow {
        val cachedTipDetails = loadTipsCache()[id]
        if (cachedTipDetails != null) {
            emit(ResultState.Success(cachedTipDetails))
        }
        val response = apiCall { tipsAndTrendsService.getTip(id) }
        if (response is ResultState.Success) {
            loadTipsCache().apply {
                put(id, response.data)
            }
            emit(ResultState.Success(response.data))
        } else if (!loadTipsCache().containsKey(id)) {
            // Failures are only emitted when there is no cached tip to fall back on
            emit(response.toDomain())
        }
    }

    /**
     * A null id fetches general recommendations; any other id is sent as a one-element category
     * list, so id 7 posts CategoryGroupRequest(listOf(7)) and is cached under 7.
     */
    override suspend fun getRecommendedTipsAndBets(id: Long?): Flow<ResultState<Pair<List<RecommendedTipDetails>, List<RecommendedBet>>>> = flow {
        // Results without a category id are cached under -999
        val cachedDetails = loadRecommendedTipsCache()[id ?: -999L]
        if (cachedDetails != null) {
            emit(ResultState.Success(cachedDetails))
        }
        val response = when (id) {
            null -> apiCall { tipsAndTrendsService.getRecommendations() }
            else -> {
                apiCall { tipsAndTrendsService.postRecommendations(CategoryGroupRequest(listOf(id))) }
            }
        }
        if (response is ResultState.Success) {
            val data = response.data
            data.let {
                // Only the first 10 bets are kept, so a response with 25 bets is cached and
                // emitted with 10, while tips are kept whole.
                Pair(
                    it.recommendedTips,
                    it.recommendedBets.take(10)
                )
            }.also {
                loadRecommendedTipsCache().put(id ?: -999L, it)
                emit(ResultState.Success(it))
            }

        } else if (!loadRecommendedTipsCache().containsKey(id ?: -999L)) {
            // The failure result is cast to the pair type to match the flow's element type.
            @Suppress("UNCHECKED_CAST")
            emit(response as ResultState<Pair<List<RecommendedTipDetails>, List<RecommendedBet>>>)
        }
    }
}
