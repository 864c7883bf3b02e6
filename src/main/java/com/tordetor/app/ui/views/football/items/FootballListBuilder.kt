/*
 * Builds the header rows once, in the init block. Cards are regrouped and split into favourites,
 * big-event cards and the rest. These are joined in that order, optionally after a favourite-teams
 * card, and turned into headers by their position. Rows for markets, if any, come after all card
 * rows.
 */
package com.tordetor.app.ui.views.football.items

import app.model.sport.coupon.card.EventCard
import app.model.ApiQueryConstants.FilterEvent
import com.tordetor.app.R
import com.tordetor.app.utils.common.AndroidResourceProvider
import com.tordetor.domain.model.response.tordetor.market.Market

class FootballListBuilder(
    resourceUtils: AndroidResourceProvider,
    cards: MutableList<EventCard>?,
    markets: List<Market>?,
    removeFiltered: Boolean,
    showFavouriteTeams: Boolean?,
    var requestType: FilterEvent
) {
    val items = mutableListOf<FootballHeader>()

    init {
        items.clear()

        if (cards != null) {
            // The localized favourites and top-international labels go into the grouping step.
            // Every later step works on its result, not on the raw cards.
            val favouriteSeparatedCards = EventCard.processGrouping(
                resourceUtils.getString(R.string.football_favourites),
                resourceUtils.getString(R.string.football_top_international),
                cards
            )
            val favouriteCards = EventCard.getFavouriteCards(favouriteSeparatedCards)
            val otherCards = EventCard.removeFavourites(favouriteSeparatedCards)
            val bigEventsCards = EventCard.updateOrderToBigEvent(
                resourceUtils.getString(R.string.football_top_competitions),
                otherCards
            )
            // Big-event cards are removed from the remaining cards here, so they are not listed
            // twice. The removeFiltered flag is passed straight through.
            val cardsWithoutBigEvents = EventCard.removeBigEventsWithNoCountryAndRemoveFilteredIfNeeded(
                otherCards, removeFiltered, bigEventsCards
            )
            val filteredCards = mutableListOf<EventCard>()
            // A null showFavouriteTeams counts as false, so the favourite-teams card is added only
            // for an explicit true.
            if (showFavouriteTeams == true) {
                filteredCards.add(
                    EventCard.getFavouriteTeamsCard(
                        resourceUtils.getString(R.string.football_favourite_teams),
                        resourceUtils.getString(R.string.football_favourites)
                    )
                )
            }
            filteredCards.addAll(favouriteCards)
            filteredCards.addAll(bigEventsCards)
            filteredCards.addAll(cardsWithoutBigEvents)
            // Positions are indices into the final filteredCards list, and the header and
            // separator flags are checked against it. An added favourite-teams card at index 0
            // moves every other card down by one.
            items.addAll(filteredCards.mapIndexed { index, card -> FootballHeader(card, filteredCards, index) })
        }
        if (markets != null) {
            // Market indices start again at 0, whatever the number of card rows before them.
            items.addAll(markets.mapIndexed { index, market -> FootballHeader(market, index) })
        }
    }
}
