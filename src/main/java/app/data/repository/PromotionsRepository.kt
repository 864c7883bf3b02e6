package app.data.repository

import app.model.ResultState
import app.banner.Banner
import app.banner.BannerLevel
import com.tordetor.domain.model.promo.PromotedOffer
import kotlinx.coroutines.flow.Flow

interface PromotionsRepository {
    fun savePromotionView(id: String, timestamp: Long)
    fun isPromotionDismissed(id: String): Boolean
    /**
     * The Pair holds offers first and banners second, and excludeIds is one nullable Long, not a
     * list.
     */
    suspend fun fetchFilteredPromotions(bannerLevel: BannerLevel, includeIds: List<Long>, excludeIds: Long?, either: List<Long>): Flow<ResultState<Pair<List<PromotedOffer>, List<Banner>>>>
    suspend fun fetchPromotions(): Flow<ResultState<out MutableList<PromotedOffer>>>
}
