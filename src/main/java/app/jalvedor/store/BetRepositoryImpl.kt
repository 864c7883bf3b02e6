/*
 * Holds bets in a LongLiveDataMap keyed by betId, so readers can observe one bet through LiveData
 * or take its current value. Card items are walked one level deep: a group item contributes every
 * bet of its market, and a single bet item contributes its own bet.
 */
package app.jalvedor.store

import androidx.lifecycle.LiveData
import com.tordetor.app.ui.views.football.items.FootballBetViewItem
import com.tordetor.app.ui.views.football.items.FootballCardItems
import com.tordetor.app.ui.views.football.items.FootballContentType
import com.tordetor.app.ui.views.football.items.FootballSubeventItem
import com.tordetor.app.ui.views.football.items.FootballViewItem
import com.tordetor.domain.model.response.tordetor.market.Bet

class BetRepositoryImpl : BetRepository {

    private val bets = LongLiveDataMap<Bet>()

    override fun addBet(bet: Bet?) {
        bet?.let {
            bets.setValue(it.betId, it)
        }
    }

    override fun getBetLiveData(id: Long): LiveData<Bet?> = bets.getLiveData(id)

    override fun getBet(id: Long): Bet? = bets.getLiveData(id).value

    override fun addBets(items: FootballCardItems?) {
        items?.items?.forEach {
            addBetItem(it)
        }
    }

    /**
     * Null items, null markets and null bet lists add nothing. A group item must be a
     * FootballSubeventItem, or the cast throws ClassCastException.
     */
    fun addBetItem(item: FootballViewItem?) {
        when {
            item?.type?.isGroupOfItems == true -> {
                (item as FootballSubeventItem).market?.bets?.forEach {
                    addBet(it)
                }
            }
            // BET items are cast to FootballBetViewItem; items of any other type are skipped.
            item?.type == FootballContentType.BET -> addBet((item as FootballBetViewItem).bet)
            else -> {}
        }
    }
}
