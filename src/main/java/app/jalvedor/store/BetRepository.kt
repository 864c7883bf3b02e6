/*
 * Contract for storing bets by id and reading them either once or as observable LiveData.
 */
package app.jalvedor.store

import androidx.lifecycle.LiveData
import com.tordetor.app.ui.views.football.items.FootballCardItems
import com.tordetor.domain.model.response.tordetor.market.Bet

interface BetRepository {

    fun addBet(bet: Bet?)

    fun getBetLiveData(id: Long): LiveData<Bet?>

    fun getBet(id: Long): Bet?

    fun addBets(bets: FootballCardItems?)
}
