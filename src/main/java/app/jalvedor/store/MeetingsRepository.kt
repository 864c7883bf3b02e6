/*
 * Contract for a store that publishes bet lists, single bets and race details as LiveData, with
 * readers of current snapshots and writers for new values.
 */
package app.jalvedor.store

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import app.betting.model.Resource
import app.betting.report.BetSelection
import app.race.model.RacingDetailsModel
import com.tordetor.domain.model.response.tordetor.market.Bet

interface MeetingsRepository {
    fun attach(lifecycleOwner: LifecycleOwner, activePricePinEventId: Long)

    /**
     * The outer value is nullable, so observers must handle null before the first list is set.
     */
    fun observeBets(): LiveData<Resource<List<BetSelection>>?>
    fun observeBet(id: Long): LiveData<Bet?>
    fun observeBetItem(id: Long): LiveData<Resource<RacingDetailsModel>?>

    fun getBetItem(id: Long): RacingDetailsModel?
    fun getBets(): List<BetSelection>?

    fun setBets(value: Resource<List<BetSelection>>)
    fun putBet(bet: Bet)
    fun putBetItem(id: Long, value: Resource<RacingDetailsModel>)
}
