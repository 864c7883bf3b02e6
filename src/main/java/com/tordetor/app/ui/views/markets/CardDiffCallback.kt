/*
 * Tells DiffUtil that cards match by cardId and need rebinding only when the name or the
 * bookmaker-odds flag changes.
 */
package com.tordetor.app.ui.views.markets

import androidx.recyclerview.widget.DiffUtil
import app.model.sport.coupon.card.EventCard

class CardDiffCallback : DiffUtil.ItemCallback<EventCard>() {
    override fun areItemsTheSame(oldItem: EventCard, newItem: EventCard): Boolean {
        return oldItem.cardId == newItem.cardId
    }

    /**
     * Other fields, such as logoURL or the banner model, trigger no rebind when they alone change.
     */
    override fun areContentsTheSame(oldItem: EventCard, newItem: EventCard): Boolean {
        // compare whatever change you want, that can trigger ui updates.
        return oldItem.cardName == newItem.cardName &&
                oldItem.hasOddsForUserBookmakers == newItem.hasOddsForUserBookmakers
    }
}
