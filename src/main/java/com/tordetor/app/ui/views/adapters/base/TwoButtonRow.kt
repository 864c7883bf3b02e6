/*
 * Fits BetDisplay to a two-button row, pairing the left and right buttons with the market's home
 * bet and its getAwayBetGroupOfTwo bet.
 */
package com.tordetor.app.ui.views.adapters.base

import com.tordetor.app.ui.views.text.AnimatedOddsButton
import com.tordetor.domain.model.response.tordetor.market.Bet
import com.tordetor.domain.model.response.tordetor.market.Market

/**
 * Context for holders that display exactly two odds/bet buttons side by side
 * (Home & Away).
 */
interface TwoButtonRow : BetDisplay {

    val leftButton: AnimatedOddsButton
    val rightButton: AnimatedOddsButton

    override fun getOddsButtons(): List<AnimatedOddsButton?> =
        listOf(leftButton, rightButton)

    /**
     * Absent bets are dropped and a null market gives an empty list, so a lone away bet lands at
     * index 0.
     */
    override fun getBetsFromMarket(market: Market?): List<Bet> =
        market?.let {
            buildList {
                it.getHomeBet()?.let(::add)
                it.getAwayBetGroupOfTwo()?.let(::add)
            }
        }.orEmpty()
}
