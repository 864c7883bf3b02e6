package com.tordetor.app.ui.views.football

interface FootballAdapterListener {
    fun onCardExpanded(cardId: Long)
    fun onBetSelected(cardId: Long, betId: Long)
    fun onCardCollapsed(cardId: Long)

    /**
     * Empty default, so implementers only override it when needed.
     */
    fun onBannersHidden() {}
}
