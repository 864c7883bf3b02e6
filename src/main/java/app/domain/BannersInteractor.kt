/*
 * Passes promotion and banner requests through to PromotionsRepository as the PromotedOfferSource.
 * The two fetch methods move upstream flow work onto the background context, while view recording
 * and dismissal checks call the repository on the caller's thread.
 */
package app.domain

import app.banner.Banner
import app.core.coroutines.CoroutineHolder
import app.data.repository.PromotionsRepository
import app.domain.contract.PromotedOfferSource
import app.model.ResultState
import com.tordetor.domain.model.promo.PromotedOffer
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn

/**
 * Banners Interactor
 * Manages banner-related business logic
 */
class BannersInteractor(
    private val bannersRepository: PromotionsRepository,
    private val coroutineContextProvider: CoroutineHolder,
) : PromotedOfferSource {

    override fun recordOfferView(sectionKey: String, id: Long) {
        bannersRepository.savePromotionView(sectionKey, id)
    }

    override suspend fun getPromotedOffers(): Flow<ResultState<List<PromotedOffer>>> {
        // flowOn only moves the repository flow's upstream emissions to the background context;
        // collection still runs in the collector's own context.
        return bannersRepository.fetchPromotions().flowOn(coroutineContextProvider.backgroundContext)
    }

    override fun isOfferDismissed(sectionKey: String): Boolean {
        return bannersRepository.isPromotionDismissed(sectionKey)
    }

    override suspend fun getBanners(
        levelId: app.banner.BannerLevel?,
        sportId: List<Long>?,
        tournamentId: Long?,
        eventIds: List<Long>?
    ): Flow<ResultState<Pair<List<PromotedOffer>, List<Banner>>>> {
        // All four filters are passed through unchanged, nulls included, and each emission pairs
        // promoted offers with banners.
        return bannersRepository.fetchFilteredPromotions(levelId, sportId, tournamentId, eventIds)
            .flowOn(coroutineContextProvider.backgroundContext)
    }
}
