/*
 * Contract for recommended-tip results as flows: one sport id yields tip details, and a nullable
 * sport id yields tip details paired with recommended bets.
 */
package app.domain.contract

import app.bet.recommended.RecommendedBet
import app.bet.recommended.RecommendedTipDetails
import app.model.ResultState
import kotlinx.coroutines.flow.Flow

interface ResultSource {
    suspend fun getResult(
        sportId: Long
    ): Flow<ResultState<RecommendedTipDetails>>

    suspend fun getResultWithPrices(
        sportId: Long?
    ): Flow<ResultState<Pair<List<RecommendedTipDetails>, List<RecommendedBet>>>>
}
