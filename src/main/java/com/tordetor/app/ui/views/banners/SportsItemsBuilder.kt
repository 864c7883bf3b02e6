/*
 * Builds the ordered SportsHeader list from event cards and markets. Cards are grouped using
 * localised group names, then split into favourites and the rest. The rest is divided into big
 * events and remaining cards. The final order is: the optional favourite-teams card, favourites,
 * big events, then remaining cards. Market headers are appended after the card headers.
 */
package com.tordetor.app.ui.views.banners

import app.model.ApiQueryConstants
import app.model.sport.coupon.card.EventCard
import com.tordetor.app.R
import com.tordetor.app.utils.common.AndroidResourceProvider
import com.tordetor.domain.model.response.tordetor.market.Market
import java.util.ArrayList

/**
 * Holds logic to build list of EventCards and markets into a list of SportsHeader items
 */
class SportsItemsBuilder (
    resourceUtils: AndroidResourceProvider,
    cards: List<EventCard?>?,
    markets: List<Market>?,
    removeFilteredCards: Boolean,
    showFavouriteTeams: Boolean?,
    val headerLabels: List<String?>?,
    var requestType: ApiQueryConstants.FilterEvent,
) {
    val items = mutableListOf<SportsHeader>()

    init {
        items.clear()
        // Null cards add no card headers, but an empty list still runs through grouping.
        if (cards != null) {
            val processedCards = EventCard.processGrouping(
                resourceUtils.getString(R.string.football_favourites),
                resourceUtils.getString(R.string.football_top_international),
                cards.filterNotNull()
            )
            val favouriteCards = EventCard.getFavouriteCards(processedCards)
            val remainingCards = EventCard.removeFavourites(processedCards)
            val bigEventsWithoutFavourites = EventCard.updateOrderToBigEvent(
                resourceUtils.getString(R.string.football_top_competitions),
                remainingCards
            )
            val nonBigCardsWithoutFavourites = EventCard.removeBigEventsWithNoCountryAndRemoveFilteredIfNeeded(
                remainingCards,
                removeFilteredCards,
                bigEventsWithoutFavourites
            )

            val allGroupedCardItems = ArrayList<EventCard>()
            // Only an explicit true adds the favourite-teams card, while null and false skip it.
            // When added, it takes index 0 and shifts every later card's groupPosition by one.
            if (showFavouriteTeams == true) {
                allGroupedCardItems.add(
                    EventCard.getFavouriteTeamsCard(
                        resourceUtils.getString(R.string.football_favourite_teams),
                        resourceUtils.getString(R.string.football_favourites)
                    )
                )
            }
            allGroupedCardItems.addAll(favouriteCards)
            allGroupedCardItems.addAll(bigEventsWithoutFavourites)
            allGroupedCardItems.addAll(nonBigCardsWithoutFavourites)


            // Each header is checked against the whole combined list, so heading and separator
            // decisions see neighbours across section boundaries.
            items.addAll(
                allGroupedCardItems.mapIndexed { index, card ->
                    SportsHeader(card, allGroupedCardItems, index)
                }
            )
        }

        // Markets are indexed from 0 on their own, so their groupPosition values can repeat those
        // already used by card headers.
        if (markets != null) {
            items.addAll(
                markets.mapIndexed { index, marketObject ->
                    SportsHeader(marketObject, index)
                }
            )
        }
    }


}
