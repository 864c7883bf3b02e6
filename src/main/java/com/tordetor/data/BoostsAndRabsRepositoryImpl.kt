package com.tordetor.data

import androidx.collection.LongSparseArray
import app.model.BetTypeCount
import app.model.BetTypeGroup
import app.model.BetsSearchResponse
import app.model.BookmakerCode
import app.model.ResultState
import app.model.SubeventsHierarchyItem
import app.data.repository.MarketRepository
import com.tordetor.data.storage.cache.MemoryCache
import com.tordetor.data.network.services.BetsApi
import com.tordetor.data.network.services.apiCall
import com.tordetor.data.network.services.toDomain
import com.tordetor.domain.model.response.tordetor.market.Market
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class BoostsAndRabsRepositoryImpl(
    private val boostsService: BetsApi,
    private val memoryCache: MemoryCache
) : MarketRepository {

    /**
     * Holds the last successful result of getBoostsAndRabsCount. It is null until the first
     * success and is replaced on each later success.
     */
    private var cachedBoosts: List<BetTypeCount>? = null

    // Emits the cached counts first, then refreshes them from the API when requested.
    override suspend fun getBoostsAndRabsCount(
        fetchFromApi: Boolean,
    ): Flow<ResultState<List<BetTypeCount>>> = flow {
        // When nothing is cached, nothing is emitted here. If fetchFromApi is also false, the flow
        // then completes without emitting anything.
        cachedBoosts?.let { emit(ResultState.Success(it)) }
        if (!fetchFromApi) return@flow
        apiCall {
            boostsService.getBetsCount(
                categoryGroupIds = null,
                betTypeIds = BetTypeGroup.BOOSTS.combineIdsWith(BetTypeGroup.RABS),
                bookmakerCodes = null,
                subeventIds = null,
            )
        }.also {
            when (it) {
                is ResultState.Success -> {
                    cachedBoosts = it.data
                    // If a cached list was emitted first, the collector receives two Success
                    // values: the old list, then the new one.
                    emit(ResultState.Success(cachedBoosts!!))
                }

                else -> {
                    // Errors surface only when no earlier success exists. Otherwise the cached
                    // list already emitted stays the only result.
                    if (cachedBoosts == null) {
                        emit(it.toDomain())
                    }
                }
            }
        }
    }

    override suspend fun getSubeventsHierarchy(
        eventId: Long,
        subeventIds: List<Long>,
        bookmakerCodes: Array<BookmakerCode>,
    ): Flow<ResultState<List<SubeventsHierarchyItem>>> = flow {
        // The eventId is sent as categoryGroupId, and subeventIds are joined as betTypeIds, so [3,
        // 7] becomes "3,7". An empty bookmakerCodes array is sent as null.
        when (val apiResult = apiCall {
            boostsService.getSubeventsHierarchy(
                categoryGroupId = eventId.toString(),
                betTypeIds = subeventIds.joinToString(","),
                bookmakerCodes = bookmakerCodes.takeIf { it.isNotEmpty() }?.joinToString(","),
                eventIds = null,
                subeventIds = null,
            )
        }) {
            is ResultState.Success -> emit(ResultState.Success(apiResult.data))
            else -> {
                emit(apiResult.toDomain())
            }
        }
    }

    override fun getBoostsAndRabsCountForSubevent(
        subeventId: Long,
        bookmakerCodes: Array<BookmakerCode>,
    ): Flow<ResultState<BetTypeCount?>> = flow {
        // On success, only the first count is emitted, or null if the data is null or empty. Here
        // bookmakerCodes is joined even when the array is empty, with no null fallback.
        when (val apiResult = apiCall {
            boostsService.getBetsCount(
                categoryGroupIds = null,
                betTypeIds = BetTypeGroup.BOOSTS.combineIdsWith(BetTypeGroup.RABS),
                bookmakerCodes = bookmakerCodes.joinToString(","),
                subeventIds = subeventId.toString()
            )
        }) {
            is ResultState.Success -> emit(ResultState.Success(apiResult.data?.firstOrNull()))
            else -> {
                emit(apiResult.toDomain())
            }
        }
    }

    override suspend fun getBets(
        eventId: Long?,
        subeventIds: Array<Long>,
        bookmakerCodes: Array<BookmakerCode>,
        marketIds: List<Long>,
        marketGroupIds: List<Long>,
        lowerBound: Long,
        minOdds: Double,
        limit: Int,
    ): Flow<ResultState<BetsSearchResponse>> = flow {
        // A null eventId sends no categoryGroupIds. The marketIds are sent as eventIds, the
        // marketGroupIds as subeventIds, and lowerBound as the paging offset.
        when (val apiResult = apiCall {
            boostsService.searchBets(
                categoryGroupIds = eventId?.toString(),
                betTypeIds = subeventIds.joinToString(","),
                bookmakerCodes = bookmakerCodes.takeIf { it.isNotEmpty() }?.joinToString(","),
                eventIds = marketIds.joinToString(","),
                subeventIds = marketGroupIds.joinToString(","),
                offset = lowerBound,
                minimumOdds = minOdds,
                size = limit
            )
        }) {
            is ResultState.Success -> emit(ResultState.Success(apiResult.data))
            else -> {
                emit(apiResult.toDomain())
            }
        }
    }

    override fun getMarketCache(): LongSparseArray<List<Market>> {
        // The cast is unchecked, so a value of another type stored under this key throws. When the
        // key is absent, an empty map is created and stored before it is returned.
        return memoryCache.get("BOOSTS_AND_RABS_MARKETS_PER_SUBEVENT_CACHE_KEY") as LongSparseArray<List<Market>>?
            ?: run { LongSparseArray<List<Market>>().also { setMarketsPerSubeventCache(it) } }
    }

    /**
     * Replaces the entry that getMarketCache reads.
     */
    fun setMarketsPerSubeventCache(value: androidx.collection.LongSparseArray<List<Market>>) {
        memoryCache.put("BOOSTS_AND_RABS_MARKETS_PER_SUBEVENT_CACHE_KEY", value)
    }
}
