package com.tordetor.app.ui.tipsandtrends.tipsters.tipsterdetail.model

import com.tordetor.domain.model.response.tordetor.market.Bet

/**
 * Pairs the add-to-jalvedor outcome flag with the bets it concerns.
 */
data class JalvedorNavigationModel(
    val betAdded: Boolean,
    val bets: List<Bet>
)
