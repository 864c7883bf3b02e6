package com.tordetor.data

import app.model.ResultState
import app.banner.Banner
import app.banner.BannerHierarchy
import app.banner.BannerLevel
import app.banner.Banners
import app.data.repository.AppPreferencesStore
import app.data.repository.BookmakerCatalog
import app.data.repository.PreferencesRepository
import app.data.repository.PromotionsRepository
import app.text.DateUtils as DateFormatter
import com.tordetor.data.mapper.toPreviouslyLoggedInBookmakers
import com.tordetor.data.mapper.toRemoteUserRecommendedBookmakers
import com.tordetor.data.remote.BannersRequest
import com.tordetor.data.remote.RemotePreviouslyLoggedInBookmaker
import com.tordetor.data.remote.RemoteUserRecommendedBookmaker
import com.tordetor.data.network.services.PromotedOffersApi
import com.tordetor.data.network.services.apiCall
import com.tordetor.data.network.services.toDomain
import com.tordetor.data.storage.PreferenceStore
import com.tordetor.data.storage.cache.MemoryCache
import com.tordetor.domain.model.preferences.UserPreferences
import com.tordetor.domain.model.promo.PromotedOffer
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import java.util.concurrent.TimeUnit

internal class BannersRepositoryImpl(
    private val memoryCache: MemoryCache,
    private val userStatsRepository: AppPreferencesStore,
    private val bookmakerRepository: BookmakerCatalog,
    private val bannerService: PromotedOffersApi,
    private val userPreferencesRepository: PreferencesRepository,
    private val storage: PreferenceStore,
) : PromotionsRepository {

    private var lastBannersFetchTime = 0L

    companion object {
        private const val BANNERS_CACHE_KEY = "BANNERS_CACHE_KEY"
        private const val PROMOTE_BANNER_CACHE_KEY = "PROMOTE_BANNER_CACHE_KEY"
        /**
         * One minute, i.e. 60,000 ms.
         */
        val cacheTimeout = TimeUnit.MINUTES.toMillis(1)
    }

    /**
     * Filters a list of banners based on the provided criteria of level, level IDs, and a specific
     * level ID. This function utilizes the `BannerHierarchy` model to determine the hierarchical
     * structure and filtering logic for identifying the appropriate banners.
     *
     * At each level, the function sorts the matching banners in priority order.
     *
     * @param level The level of the banner for which filtering should be applied.
     *   If null, all banners from the cache are returned.
     * @param levelIds An optional list of level IDs to filter banners within the SUBEVENT level.
     *   If null, no banners are returned for that level.
     * @param levelId A single level ID used to filter banners at the CARD level.
     *   If null, no additional filtering is applied.
     * @return A list of banners that match the specified filtering criteria.
     */
    private fun filterBanners(
        level: BannerLevel?,
        levelIds: List<Long>?,
        levelId: Long?,
    ): List<Banner> {
        // Returns every cached banner in cache order, without using the hierarchy or priorities.
        if (level == null) {
            return loadBannersCache().banners
        }

        // Sort all criteria in priority order.
        var criteria: List<BannerHierarchy> = loadBannersCache().hierarchy
            ?.filter { it.level == level }
            ?.sortedWith(PriorityComparator())
            ?: emptyList()

        // Criteria sharing a banner collapse to the first, highest-placed entry through
        // `distinctBy`.
        when (level) {
            BannerLevel.SUBEVENT -> {
                criteria = buildList {
                    // Output follows the order of `levelIds`, with priority order only within each
                    // id. A null `levelIds` yields no banners. A repeated id adds its criteria
                    // twice; `distinctBy` below keeps the first occurrence.
                    levelIds?.forEach { id -> addAll(criteria.filter { it.levelId == id }) }
                }
            }
            BannerLevel.CARD -> {
                // A null `levelId` keeps every CARD criterion rather than none.
                if (levelId != null) {
                    criteria = criteria.filter { it.levelId == levelId }
                }
            }
            else -> {} // Do nothing here
        }

        // All criteria sorted in priority order.
        return criteria
            .map { operator -> operator.bannerId }
            .map { id -> loadBannersCache().banners.first { it.id == id } }
            .distinctBy { it.id }
    }

    /**
     * A missing entry reads as empty banners and hierarchy, so callers never deal with null.
     */
    private fun loadBannersCache() = memoryCache.get<Banners>(BANNERS_CACHE_KEY) ?: Banners(
        banners = emptyList(),
        hierarchy = emptyList(),
    )

    /**
     * A missing entry reads as an empty list, the same as an explicitly cleared cache.
     */
    private fun loadPromotedOffersCache() =
        memoryCache.get<List<PromotedOffer>>(PROMOTE_BANNER_CACHE_KEY) ?: emptyList()

    private fun storeBannersCache(cache: Banners) {
        memoryCache.put(BANNERS_CACHE_KEY, cache)
    }

    private fun storePromotedOffersCache(cache: List<PromotedOffer>) {
        memoryCache.put(PROMOTE_BANNER_CACHE_KEY, cache)
    }

    override fun savePromotionView(sectionKey: String, timestamp: Long) {
        storage.putLong(sectionKey, timestamp)
    }

    /**
     * Fetches promotions from an API and emits them as a Flow of [ResultState]. Before making the
     * API call, the function checks a cache for existing promotions and emits them immediately if
     * available.
     *
     * @return a Flow emitting the current state of the promotions, either from the cache or from
     * a successful API response. If the API call does not succeed, its result is emitted instead.
     */
    override suspend fun fetchPromotions(): Flow<ResultState<List<PromotedOffer>>> = flow {
        // Cached offers are emitted before the network call, so on failure the collector receives
        // the stale list followed by the error state.
        if (loadPromotedOffersCache().isNotEmpty()) {
            emit(ResultState.Success(data = loadPromotedOffersCache()))
        }
        apiCall { bannerService.getPromotedOffers() }.let { result ->
            when (result) {
                is ResultState.Success -> {
                    storePromotedOffersCache(result.data)
                    emit(ResultState.Success(data = loadPromotedOffersCache()))
                }

                else -> emit(result.toDomain())
            }
        }
    }

    /**
     * Checks if a promotion view has been dismissed for today.
     * @return True if the promotion view has been dismissed for today, false otherwise.
     */
    override fun isPromotionDismissed(sectionKey: String): Boolean {
        val dismissedTime = storage.getLong(sectionKey)
        // A dismissal lasts only for the calendar day of the stored timestamp.
        return DateFormatter.isSameDayAsMillis(dismissedTime)
    }

    /**
     * Retrieves promotions and filtered banners based on the specified criteria.
     *
     * @param level The hierarchical level of banners to be fetched, such as SUBEVENT or CARD.
     * @param levelIds A list of IDs representing the specific groupings within the given level.
     * @param levelId A single ID for the given level.
     * @param bannerIds A list of banner identifiers sent with the banners request.
     * @return A Flow emitting the state of the result, which includes a pair of promotions and
     * filtered banners.
     */
    override suspend fun fetchFilteredPromotions(
        level: BannerLevel?,
        levelIds: List<Long>?,
        levelId: Long?,
        bannerIds: List<Long>?,
    ): Flow<ResultState<Pair<List<PromotedOffer>, List<Banner>>>> = flow {
        // A refresh happens only when no list is held at all. An empty list does not trigger one.
        if (bookmakerRepository.getBookmakerList() == null) {
            bookmakerRepository.refreshCatalog()
        }
        // When no filter applies to this level, the offers cache is emptied so the emitted pair
        // carries no offers. Offers are also not refetched below in that case.
        if (!userStatsRepository.isFilterApplied(level)) {
            storePromotedOffersCache(emptyList())
        }
        if (loadBannersCache().banners.isNotEmpty() || loadPromotedOffersCache().isNotEmpty()) {
            emit(ResultState.Success(loadPromotedOffersCache() to filterBanners(level, levelIds, levelId)))
            // Cached data is emitted first; the network is skipped only when the last successful
            // banners fetch was under `cacheTimeout` ago. `lastBannersFetchTime` starts at 0, so
            // the first call on an instance always fetches.
            if (System.currentTimeMillis() - lastBannersFetchTime < cacheTimeout) return@flow
        }
        apiCall {
            bannerService.getBanners(
                request = createBannersRequest(bannerIds),
            )
        }.let { result ->
            when (result) {
                is ResultState.Success -> {
                    storeBannersCache(result.data)
                    if (userStatsRepository.isFilterApplied(level)) {
                        // A failed offers call is ignored. The banners are still emitted, paired
                        // with whatever offers were cached before.
                        apiCall { bannerService.getPromotedOffers() }.also { result ->
                            if (result is ResultState.Success) {
                                storePromotedOffersCache(result.data)
                            }
                        }
                    }
                    // Only set after a successful banners call, so a failed call leaves the timer
                    // alone and the next call retries the network.
                    lastBannersFetchTime = System.currentTimeMillis()
                    emit(
                        ResultState.Success(
                            data = loadPromotedOffersCache() to filterBanners(level, levelIds, levelId),
                        ),
                    )
                }

                else -> emit(result.toDomain())
            }
        }
    }

    /**
     * Ascending order, so a smaller `priority` value comes first.
     */
    private class PriorityComparator<T : BannerHierarchy> : Comparator<T>{
        override fun compare(first: T, second: T): Int = compareValues(first.priority, second.priority)
    }

    /**
     * Get the list of the user's recommended bookmakers for the banners request.
     */
    private fun getRecommendedBookmakers(preferences: UserPreferences?): List<RemoteUserRecommendedBookmaker> {
        // Null preferences, or a null bookmaker list, gives an empty list in the request.
        val list = preferences
            ?.userRecommendedBookmakers?.toRemoteUserRecommendedBookmakers()

        return list ?: emptyList()
    }

    /**
     * Get a list of bookmakers a user has previously logged in to for the banners request.
     */
    private fun getPreviouslyLoggedInBookmakers(preferences: UserPreferences?): List<RemotePreviouslyLoggedInBookmaker> {
        // Null preferences, or a null bookmaker list, gives an empty list in the request.
        val list = preferences
            ?.previouslyLoggedInBookmakers?.toPreviouslyLoggedInBookmakers()
        return list ?: emptyList()
    }

    /**
     * Create the request body for the banners request.
     */
    internal suspend fun createBannersRequest(bannerIds: List<Long>?): BannersRequest {
        val preferences = userPreferencesRepository.fetchUserPreferences()
        return BannersRequest(
            userRecommendedBookmakers = getRecommendedBookmakers(preferences),
            previouslyLoggedInBookmakers = getPreviouslyLoggedInBookmakers(preferences),
            userCategoryGroupIds = bannerIds,
        )
    }
}
