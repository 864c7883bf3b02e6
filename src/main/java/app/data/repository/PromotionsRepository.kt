/*
 * Declares promotion access: a Flow of promoted offers, a filtered Flow pairing offers with
 * banners by optional level and id lists, and per-section dismissed checks and view timestamps.
 */
package app.data.repository

import app.model.ResultState
import app.banner.Banner
import app.banner.BannerLevel
import com.tordetor.domain.model.promo.PromotedOffer
import kotlinx.coroutines.flow.Flow

interface PromotionsRepository {
    fun savePromotionView(sectionKey: String, timestamp: Long)
    suspend fun fetchPromotions(): Flow<ResultState<List<PromotedOffer>>>
    fun isPromotionDismissed(sectionKey: String): Boolean
    suspend fun fetchFilteredPromotions(level: BannerLevel?, levelIds: List<Long>?, levelId: Long?, bannerIds: List<Long>?): Flow<ResultState<Pair<List<PromotedOffer>, List<Banner>>>>
}
