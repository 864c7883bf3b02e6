package app.data.repository

import app.market.type.CategoryType
import app.market.type.RacingCategory
import app.model.ResultState
import app.race.model.RacingDetailsModel
import kotlinx.coroutines.flow.Flow
import java.util.Date

interface OddsHistoryRepository {
    /**
     * The types cross over: categoryType is a RacingCategory, while sortOrder is a CategoryType.
     */
    suspend fun observeOddsHistory(categoryType: RacingCategory, marketId: Long, timestamp: Date, sortOrder: CategoryType): Flow<ResultState<RacingDetailsModel>>
}
