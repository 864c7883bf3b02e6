/*
 * Callback that reports a changed bet with its card, market, category and position.
 */
package com.tordetor.app.ui.views.markets

import app.market.type.CategoryType

interface BetChangeListener {
    fun onBetChanged(betId: Long, cardId: Long?, marketId: Long, betType: CategoryType, position: Int)
}
