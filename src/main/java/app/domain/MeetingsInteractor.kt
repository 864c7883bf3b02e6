/*
 * Streams racing details for a meeting straight from the odds history repository, without changing
 * the values it emits.
 */
package app.domain

import app.core.coroutines.CoroutineHolder
import app.data.repository.OddsHistoryRepository
import app.domain.contract.OfferSource
import app.market.type.CategoryType
import app.market.type.RacingCategory
import app.model.ResultState
import app.race.model.RacingDetailsModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import java.util.Date

class MeetingsInteractor(
        private val newMeetingsRepository: OddsHistoryRepository,
        private val coroutineContextProvider: CoroutineHolder
) : OfferSource {

    /**
     * flowOn runs the repository's upstream work on the background context, while downstream
     * collection stays in the collector's own context.
     */
    override suspend fun getOffers(category: RacingCategory, meetingDate: Long, date: Date, sport: CategoryType): Flow<ResultState<RacingDetailsModel>> = newMeetingsRepository.observeOddsHistory(category, meetingDate, date, sport).flowOn(coroutineContextProvider.backgroundContext)

}
