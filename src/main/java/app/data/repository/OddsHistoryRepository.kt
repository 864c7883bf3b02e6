/*
 * Streams racing details for one subevent; category, date and type are nullable, so callers may
 * leave any of them unset.
 */
package app.data.repository

import app.model.ResultState
import app.market.type.CategoryType
import app.market.type.RacingCategory
import app.race.model.RacingDetailsModel
import kotlinx.coroutines.flow.Flow
import java.util.Date

interface OddsHistoryRepository {
    suspend fun observeOddsHistory(category: RacingCategory?, subeventId: Long, date: Date?, type: CategoryType?): Flow<ResultState<RacingDetailsModel>>
}
