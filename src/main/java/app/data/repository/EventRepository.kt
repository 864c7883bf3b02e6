package app.data.repository

import app.model.ResultState
import app.bet.recommended.RecommendedBet
import app.bet.recommended.RecommendedTipDetails
import kotlinx.coroutines.flow.Flow

interface EventRepository {
    suspend fun fetchEvent(eventId: Long): Flow<ResultState<RecommendedTipDetails>>
    /**
     * The Pair holds details first and bets second, and a null category is accepted.
     */
    suspend fun fetchEventWithMarkets(category: Long?): Flow<ResultState<Pair<MutableList<RecommendedTipDetails>, MutableList<RecommendedBet>>>>
}
