/*
 * Streams racing details as a Flow of ResultState, selected by a racing category, an id, a date
 * and a category type taken together.
 */
package app.domain.contract

import app.market.type.CategoryType
import app.market.type.RacingCategory
import app.model.ResultState
import app.race.model.RacingDetailsModel
import kotlinx.coroutines.flow.Flow
import java.util.Date

interface OfferSource {
    suspend fun getOffers(
        racingCategory: RacingCategory,
        id: Long,
        date: Date,
        categoryType: CategoryType
    ): Flow<ResultState<RacingDetailsModel>>
}
