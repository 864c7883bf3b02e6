package com.tordetor.app.ui.views.football

interface FootballAdapterListener {
    fun onEventClicked(cardId: Long)

    /**
     * Empty defaults, so implementers only override them when needed.
     */
    fun onBetCardClicked(cardId: Long, subeventId: Long) {}
    fun onSubeventBetClicked(cardId: Long, subeventId: Long) {}
    fun onRefreshClicked(cardId: Long) {}
    fun onRetryClicked() {}
    fun onBannersHidden() {}
}
