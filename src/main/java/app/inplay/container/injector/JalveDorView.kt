package app.inplay.container.injector

import app.match.events.DiffusionSubevent
import app.model.SectionTab
import com.tordetor.app.ui.common.BaseView
import com.tordetor.app.ui.views.football.items.FootballCardItems
import com.tordetor.app.ui.views.football.items.FootballListBuilder
import com.tordetor.domain.model.response.tordetor.market.Bet

/**
 * Receives bet selection, removal, banner and summary calls for the bet slip screen.
 */
interface JalveDorView : BaseView {
    fun showBetMenu(subevent: DiffusionSubevent)
    fun setSelectedBetId(id: Long?)

    fun showJalveDorSummary(sectionTab: SectionTab)
    fun hasBets(): Boolean
    fun showJalveDorBanner(builder: FootballListBuilder)
    fun removeBet(bet: Bet)
    fun updateBetItem(item: FootballCardItems, position: Int)
    /**
     * Returned as a Set, so an equal Bet appears at most once.
     */
    fun getBets(): Set<Bet>
}
