package app.domain.contract

import app.market.type.RacingCategory
import app.model.ResultState
import app.race.model.RaceSubevent

interface SelectionSource {
    /**
     * Returns one ResultState per call for the given RacingCategory.
     */
    suspend fun getSelectionsForMarket(marketType: RacingCategory): ResultState<List<RaceSubevent>>
}
