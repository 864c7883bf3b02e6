package app.cache.switches

import app.league.model.Leagues
import com.tordetor.app.ui.common.BaseView

interface LeaguesView : BaseView {
    /**
     * A null argument is possible because the presenter forwards resource data without checking
     * it.
     */
    fun showData(leagues: Leagues?)
}
