package app.inplay.container.injector

import app.match.events.DiffusionSubevent
import app.model.OddsFormat
import app.model.SectionTab
import com.tordetor.app.ui.common.BaseView
import com.tordetor.app.ui.views.football.items.FootballCardItems
import com.tordetor.app.ui.views.football.items.FootballListBuilder
import com.tordetor.domain.model.response.tordetor.market.Bet

/**
 * The football coupon screen as its presenter drives it: the card list, card contents, live
 * incidents, bet prices, filters and favourite leagues.
 */
interface JalveDorView : BaseView {
    fun onDiffusionSubeventUpdate(diffusionSubevent: DiffusionSubevent)
    fun onFavouriteLeagueChanged(competitionId: Long?)

    fun onFiltersChanged(type: SectionTab)
    fun areFiltersInitialised(): Boolean
    fun showItems(eventState: FootballListBuilder?)
    fun updateBet(bet: Bet?)
    fun updateBetItem(item: FootballCardItems, position: Int)
    /**
     * Returned as a Set, so an equal Bet appears at most once.
     */
    fun getSelectedBets(): Set<Bet>

    fun showNoData()
    fun showLoading()
    fun hideLoading()
    fun startLiveUpdates()
    fun stopLiveUpdates()
    fun getOddsFormat(): OddsFormat
    fun getSelectedOutcomeIds(): List<Long>
}
