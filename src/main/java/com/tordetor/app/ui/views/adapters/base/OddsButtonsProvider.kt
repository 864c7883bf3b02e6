/*
 * Fits BetDisplay to a three-button row, listing the buttons left, center, right and the market's
 * bets home, draw, away.
 */
package com.tordetor.app.ui.views.adapters.base

import com.tordetor.app.ui.views.text.AnimatedOddsButton
import com.tordetor.domain.model.response.tordetor.market.Bet
import com.tordetor.domain.model.response.tordetor.market.Market

/**
 * Context for holders that display three odds/bet buttons
 * (Home, Draw & Away).
 */
interface OddsButtonsProvider : BetDisplay {

    val leftButton: AnimatedOddsButton?
    val centerButton: AnimatedOddsButton?
    val rightButton: AnimatedOddsButton?

    override fun getOddsButtons(): List<AnimatedOddsButton?> =
        listOf(leftButton, centerButton, rightButton)

    /**
     * Null bets are skipped and a null market yields an empty list, so with no draw bet the list
     * no longer lines up with the three buttons.
     */
    override fun getBetsFromMarket(market: Market?): List<Bet> =
        market?.let {
            buildList {
                it.getHomeBet()?.let(::add)
                it.getDrawBet()?.let(::add)
                it.getAwayBet()?.let(::add)
            }
        }.orEmpty()
}
