/*
 * Bundles one tipster tip with the selected bet ids, odds format and the callbacks for reading
 * more and placing a bet.
 */
package com.tordetor.app.ui.tipsandtrends.tipsters.tipsterdetail.model

import com.tordetor.domain.model.response.tordetor.market.Bet
import app.model.OddsFormat
import app.model.TipsterTip

data class TipsterTipUi(
    val tipsterTip: TipsterTip,
    val selectedBetIds: List<Long>,
    val oddsFormat: OddsFormat,
    val onReadMoreClick: (TipsterTip) -> Unit,
    val onBetPlace: (Bet, Long) -> Unit
)
