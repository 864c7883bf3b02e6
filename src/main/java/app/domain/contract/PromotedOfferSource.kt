package app.domain.contract

import app.banner.Banner
import app.banner.BannerLevel
import app.model.ResultState
import com.tordetor.domain.model.promo.PromotedOffer
import kotlinx.coroutines.flow.Flow

/**
 * PromotedOfferSource interface
 */
interface PromotedOfferSource {

    /**
     * Get promoted offers
     */
    suspend fun getPromotedOffers(): Flow<ResultState<List<PromotedOffer>>>

    /**
     * Get banners
     */
    suspend fun getBanners(
        level: BannerLevel?,
        categoryIds: List<Long>?,
        sportId: Long?,
        tagIds: List<Long>? = null
    ): Flow<ResultState<Pair<List<PromotedOffer>, List<Banner>>>>

    /**
     * Checks if offer is dismissed
     */
    fun isOfferDismissed(offerId: String): Boolean

    /**
     * Record offer view
     */
    fun recordOfferView(
        offerId: String,
        timestamp: Long
    )

}
