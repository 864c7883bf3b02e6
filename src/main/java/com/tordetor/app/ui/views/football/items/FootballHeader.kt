/*
 * Holds the data for one row of the football list. A row is built either from an event card,
 * taking its group header and separator flags from its place in the surrounding card list, or from
 * a market, which uses fixed flags.
 */
package com.tordetor.app.ui.views.football.items

import app.model.sport.coupon.card.EventCard
import com.tordetor.domain.model.response.tordetor.market.Market

data class FootballHeader(
    val id: Long,
    val title: String,
    val logoURL: String?,
    val isHideLogo: Boolean,
    private val groupPosition: Int,
    val headerTitle: String?,
    val isHeaderVisible: Boolean,
    var isFavourite: Boolean,
    val isSeparatorVisible: Boolean
) {

    /**
     * The header shows only when indexOfGroupName for this card's group name equals this card's
     * position. The separator flag comes from nextPositionIsDifferentGroup.
     */
    constructor(card: EventCard, cards: MutableList<EventCard>, count: Int) : this(
        card.cardId,
        card.cardName,
        card.logoURL,
        false,
        count,
        card.cardGroupName,
        EventCard.indexOfGroupName(cards, card.cardGroupName) == count,
        card.isFavourite,
        EventCard.nextPositionIsDifferentGroup(cards, card)
    )

    /**
     * A missing subevent name becomes an empty title. The logo is hidden, there is no header or
     * favourite, and the separator is always shown.
     */
    constructor(market: Market, count: Int) : this(
        market.marketID,
        market.subeventName ?: "",
        null,
        true,
        count,
        null,
        false,
        false,
        true
    )
}
