/*
 * Declares suspend calls returning Flows of ResultState: one tip by id, and recommended tips
 * paired with recommended bets for an optional id.
 */
package app.data.repository

import app.bet.recommended.RecommendedBet
import app.bet.recommended.RecommendedTipDetails
import app.model.ResultState
import kotlinx.coroutines.flow.Flow

interface EventRepository {
    suspend fun getTip(id: Long): Flow<ResultState<RecommendedTipDetails>>
    suspend fun getRecommendedTipsAndBets(id: Long?): Flow<ResultState<Pair<List<RecommendedTipDetails>, List<RecommendedBet>>>>
}
