/*
 * Holds the countries and event cards picked in a league filter.
 */
package app.model

import app.model.sport.coupon.card.Country
import app.model.sport.coupon.card.EventCard

data class SelectedLeague(
    var countries: List<Country>?,
    var cards: List<EventCard>?
) {

    /**
     * Null lists count as empty, and one item in either list is enough to count as selected.
     */
    fun isSelected() = (countries?.size ?: 0) > 0  || (cards?.size ?: 0) > 0

}
