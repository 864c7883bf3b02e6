/*
 * Callbacks raised for card taps, info taps and ignored cards.
 */
package com.tordetor.app.ui.views.markets

import app.model.sport.coupon.card.EventCard

interface CardClickListener {
    fun onCardClick(card: EventCard)
    fun onCardInfoClick(card: EventCard)
    fun onCardIgnored(card: EventCard) {
    }
}
