/*
 * Receives a chosen bet with its market type id, and exposes an OddsFormat and a list of market
 * type ids.
 */
package com.tordetor.app.ui.views.adapters.base

import app.model.OddsFormat
import com.tordetor.domain.model.response.tordetor.market.Bet

interface SelectedBetsListener {
    fun onBetMarketSelected(bet: Bet, marketTypeId: Long?)
    val marketSelection: OddsFormat
    val marketTypeIds: List<Long>?
}
