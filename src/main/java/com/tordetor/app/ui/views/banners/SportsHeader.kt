/*
 * Header row data built either from an event card or from a market. A card header works out its
 * group heading and separator visibility against the full card list. A market header uses a fixed
 * setup: logo hidden, no heading, separator visible and not a favourite. Only isFavourite is
 * mutable after construction.
 */
package com.tordetor.app.ui.views.banners

import app.model.sport.coupon.card.Country
import app.model.sport.coupon.card.EventCard
import com.tordetor.domain.model.response.tordetor.market.Market

data class SportsHeader(
    val id: Long,
    val title: String,
    val logoURL: String?,
    val isHideLogo: Boolean,
    val groupPosition: Int,
    val headerTitle: String?,
    val isHeaderVisible: Boolean,
    var isFavourite: Boolean,
    val isSeparatorVisible: Boolean,
    val country: Country?
) : ListItem {
    /**
     * Both checks drop nulls from cards first, so groupPosition must index the null-free list. The
     * heading shows only when EventCard.indexOfGroupName returns exactly this position.
     */
    constructor(card: EventCard, cards: List<EventCard?>, groupPosition: Int) : this(
        id = card.cardId,
        title = card.cardName,
        logoURL = card.logoURL,
        isHideLogo = false,
        groupPosition = groupPosition,
        headerTitle = card.cardGroupName,
        isHeaderVisible = EventCard.indexOfGroupName(
            cards.filterNotNull(),
            card.cardGroupName
        ) == groupPosition,
        isFavourite = card.isFavourite,
        isSeparatorVisible = EventCard.nextPositionIsDifferentGroup(cards.filterNotNull(), card),
        country = card.country
    )

    constructor(market: Market, groupPosition: Int) : this(
        id = market.marketID,
        title = market.subeventName ?: "",
        logoURL = null,
        isHideLogo = true,
        groupPosition = groupPosition,
        headerTitle = null,
        isHeaderVisible = false,
        isFavourite = false,
        isSeparatorVisible = true,
        country = null
    )

    override val viewType: SportsViewType
        get() = SportsViewType.HEADER
}
