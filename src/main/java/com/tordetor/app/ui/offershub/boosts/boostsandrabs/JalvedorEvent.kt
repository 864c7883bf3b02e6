/*
 * Lists the one-off events the screen emits: a title to show, a bets result with an optional bet
 * type and show-all flag, and a comparison of two nullable search infos.
 */
package com.tordetor.app.ui.offershub.boosts.boostsandrabs

import app.model.BetTypeGroup
import app.model.BetsSearchInfo
import com.tordetor.app.ui.common.ViewState

sealed class JalvedorEvent {
    class ShowTitle(val title: String) : JalvedorEvent()
    class ShowBetsResult(
        val betsResult: ViewState,
        val betType: BetTypeGroup? = null,
        val showAll: Boolean = false
        ) : JalvedorEvent()
    class ShowComparison(
        val first: BetsSearchInfo?,
        val second: BetsSearchInfo?,
        val isCombined: Boolean
        ) : JalvedorEvent()
}
