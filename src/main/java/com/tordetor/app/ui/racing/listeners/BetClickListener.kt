/*
 * Callback for a bet tap that carries a possibly null bet.
 */
package com.tordetor.app.ui.racing.listeners

import com.tordetor.domain.model.response.tordetor.market.Bet

interface BetClickListener {

    fun onBetClick(bet: Bet?)
}
