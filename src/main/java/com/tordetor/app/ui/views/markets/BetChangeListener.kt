package com.tordetor.app.ui.views.markets

interface BetChangeListener {
    /**
     * marketId and betId may be null (a most backed row click sends neither); the other
     * identifiers are always supplied.
     */
    fun onBetChanged(categoryGroupId: Int, marketId: Long?, subeventId: Long, betId: Long?, position: Int)
}
