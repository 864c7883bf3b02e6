/*
 * Models a card that groups subevents, together with companion helpers that filter and regroup
 * card lists. Fields whose JSON names differ are mapped for Gson by SerializedName. Three
 * constructors build cards, and both copy constructors reuse the old card's lists instead of
 * copying them. Every helper returns a new ArrayList and treats a null input list as empty.
 * processGrouping and updateOrderToBigEvent rewrite cardOrder and cardGroupName on copies, and
 * indexOfGroupName and nextPositionIsDifferentGroup then read those group names to find where
 * groups start and end.
 */
package app.model.sport.coupon.card

import app.betting.Subevent
import app.model.EdgeCaseBanner
import app.model.EdgeCaseBannerMapper
import com.google.gson.annotations.SerializedName

class EventCard {

    /**
     * Checked against the specials ids in isSpecialsCard and collected by ids.
     */
    val cardId: Long
    val country: Country?
    @SerializedName("cardLogo")
    val logoURL: String?
    val cardName: String
    /**
     * Both copy constructors assign the old card's list reference, so the bets that
     * replaceCategoryGroupId mutates are shared with every copy.
     */
    var subevents: List<Subevent>?
    val cardOrder: String
    @SerializedName("bigEvent")
    val isBigEvent: Boolean
    val cardPriority: Int
    val marketTypeIds: List<Long>
    val cardGroupName: String?
    val defaultCardLogo: String?
    val earliestSubeventStartTime: String
    val groupId: Int
    val groupName: String?
    val hasOutrightMarkets: Boolean
    val hasNonOutrightMarkets: Boolean
    /**
     * Drives removeFavourites and getFavouriteCards, and in processGrouping it wins over any
     * country check.
     */
    @SerializedName("favouriteCard")
    var isFavourite: Boolean
    /**
     * These two fields start null in the field-by-field constructor and are carried over by the
     * copy constructors. edgeCaseBannerDomainModel passes them to EdgeCaseBannerMapper on every
     * read, so its result is never cached.
     */
    @SerializedName("availableBookmakers")
    var availableBookmakers: List<String>?
    @SerializedName("hasOddsForUserBookmakers")
    var hasOddsForUserBookmakers: Boolean?

    val edgeCaseBannerDomainModel: EdgeCaseBanner?
        get() = EdgeCaseBannerMapper.transform(hasOddsForUserBookmakers, availableBookmakers)

    /**
     * True only for the three specials ids in the companion; FAVOURITE_CARD_ID and every other id
     * give false.
     */
    fun isSpecialsCard(): Boolean {
        return cardId == PLAYER_SPECIALS_ID ||
                cardId == TRANSFER_SPECIALS_ID ||
                cardId == MANAGER_SPECIALS_ID
    }

    /**
     * Sets categoryGroupId in place on every bet of every market of every subevent, skipping
     * subevents whose markets are null. It returns null only when subevents is null, and Unit
     * otherwise, even for an empty list.
     */
    fun replaceCategoryGroupId(categoryGroupId: Int): Unit? {
        return subevents?.forEach { subevent ->
            subevent.markets?.forEach { market ->
                market.bets.forEach {
                    it.categoryGroupId = categoryGroupId
                }
            }
        }
    }

    /**
     * Copies every field from oldCard and replaces only the name. A null cardName keeps the old
     * name, so EventCard(card, null) is a plain copy that shares all of card's lists.
     */
    constructor(oldCard: EventCard, cardName: String?) {
        this.cardOrder = oldCard.cardOrder
        this.cardId = oldCard.cardId
        this.logoURL = oldCard.logoURL
        this.cardName = cardName ?: oldCard.cardName
        this.subevents = oldCard.subevents
        this.cardGroupName = oldCard.cardGroupName
        this.isBigEvent = oldCard.isBigEvent
        this.cardPriority = oldCard.cardPriority
        this.marketTypeIds = oldCard.marketTypeIds
        this.defaultCardLogo = oldCard.defaultCardLogo
        this.groupId = oldCard.groupId
        this.groupName = oldCard.groupName
        this.hasOutrightMarkets = oldCard.hasOutrightMarkets
        this.hasNonOutrightMarkets = oldCard.hasNonOutrightMarkets
        this.country = oldCard.country
        this.earliestSubeventStartTime = oldCard.earliestSubeventStartTime
        this.isFavourite = oldCard.isFavourite
        this.availableBookmakers = oldCard.availableBookmakers
        this.hasOddsForUserBookmakers = oldCard.hasOddsForUserBookmakers
    }

    /**
     * No parameter supplies the bookmaker fields, so they start null until someone assigns them.
     */
    constructor(
        cardId: Long, cardName: String, cardPriority: Int, subevents: List<Subevent>?,
        isBigEvent: Boolean, country: Country?, logoURL: String?, defaultCardLogo: String?,
        earliestSubeventStartTime: String, cardOrder: String, cardGroupName: String?,
        marketTypeIds: List<Long>, groupId: Int, groupName: String?, hasOutrightMarkets: Boolean,
        hasNonOutrightMarkets: Boolean, isFavourite: Boolean
    ) {
        this.cardId = cardId
        this.country = country
        this.logoURL = logoURL
        this.cardName = cardName
        this.subevents = subevents
        this.cardOrder = cardOrder
        this.isBigEvent = isBigEvent
        this.cardPriority = cardPriority
        this.marketTypeIds = marketTypeIds
        this.cardGroupName = cardGroupName
        this.defaultCardLogo = defaultCardLogo
        this.earliestSubeventStartTime = earliestSubeventStartTime
        this.groupId = groupId
        this.groupName = groupName
        this.hasOutrightMarkets = hasOutrightMarkets
        this.hasNonOutrightMarkets = hasNonOutrightMarkets
        this.isFavourite = isFavourite
        this.availableBookmakers = null
        this.hasOddsForUserBookmakers = null
    }

    /**
     * Regrouping copy: cardOrder, cardGroupName, groupId, groupName and both outright flags come
     * from the arguments, and every other field comes from oldCard.
     */
    constructor(
        oldCard: EventCard,
        cardOrder: String,
        cardGroupName: String,
        withoutCountry: Boolean,
        groupId: Int,
        groupName: String?,
        hasOutrightMarkets: Boolean,
        hasNonOutrightMarkets: Boolean
    ) {
        this.cardOrder = cardOrder
        this.cardId = oldCard.cardId
        this.logoURL = oldCard.logoURL
        this.cardName = oldCard.cardName
        this.subevents = oldCard.subevents
        this.cardGroupName = cardGroupName
        this.isBigEvent = oldCard.isBigEvent
        this.cardPriority = oldCard.cardPriority
        this.marketTypeIds = oldCard.marketTypeIds
        this.defaultCardLogo = oldCard.defaultCardLogo
        this.groupId = groupId
        this.groupName = groupName
        this.hasOutrightMarkets = hasOutrightMarkets
        this.hasNonOutrightMarkets = hasNonOutrightMarkets
        // updateOrderToBigEvent passes true here, so its copies have no country. processGrouping
        // always passes false and keeps the country.
        this.country = if (withoutCountry) null else oldCard.country
        this.earliestSubeventStartTime = oldCard.earliestSubeventStartTime
        this.isFavourite = oldCard.isFavourite
        this.availableBookmakers = oldCard.availableBookmakers
        this.hasOddsForUserBookmakers = oldCard.hasOddsForUserBookmakers
    }

    companion object {

        /**
         * Favourites get order "0". Big-event cards, and cards without a country display name, get
         * "1". In processGrouping, country cards use their display name as the order instead.
         */
        private const val FAVOURITE_ORDER = "0"
        private const val BIG_EVENT_ORDER = "1"

        const val FAVOURITE_CARD_ID: Long = -999
        /**
         * These ids are the only ones isSpecialsCard accepts.
         */
        const val PLAYER_SPECIALS_ID: Long = 8515302
        const val TRANSFER_SPECIALS_ID: Long = 6627377
        const val MANAGER_SPECIALS_ID: Long = 8092380

        /**
         * Keeps the non-favourite cards in input order. Together with getFavouriteCards, it splits
         * a list into two parts that never share a card.
         */
        fun removeFavourites(eventCardsList: List<EventCard>?): List<EventCard> {
            val result = ArrayList<EventCard>()

            if (eventCardsList != null) {
                for (e in eventCardsList) {
                    if (!e.isFavourite) {
                        result.add(e)
                    }
                }
            }

            return result
        }

        fun getFavouriteCards(eventCardsList: List<EventCard>?): List<EventCard> {
            val result = ArrayList<EventCard>()

            if (eventCardsList != null) {
                for (e in eventCardsList) {
                    if (e.isFavourite) {
                        result.add(e)
                    }
                }
            }

            return result
        }

        /**
         * Builds a placeholder favourite card with FAVOURITE_CARD_ID and order "0". It has no
         * subevents, market types, country or logos, priority and groupId are 0, and cardName
         * doubles as groupName. Because isFavourite is true, getFavouriteCards and processGrouping
         * treat it as a favourite.
         */
        fun getFavouriteTeamsCard(
            cardName: String,
            cardGroupName: String
        ): EventCard {
            val emptySubevents = ArrayList<Subevent>()
            val emptyMarketTypeIds = ArrayList<Long>()

            return EventCard(
                FAVOURITE_CARD_ID, cardName, 0, emptySubevents, false, null, null, null,
                "", FAVOURITE_ORDER, cardGroupName, emptyMarketTypeIds,
                0, cardName, false, false, true
            )
        }

        /**
         * Keeps list order and duplicates.
         */
        fun ids(eventCards: List<EventCard>?): List<Long> {
            val result = ArrayList<Long>()

            if (eventCards != null) {
                for (card in eventCards) {
                    result.add(card.cardId)
                }
            }

            return result
        }

        /**
         * Makes one regrouped copy per card, trying the cases in order. Favourites go to
         * favouriteCardGroupName with order "0". Otherwise, a card whose country has a display
         * name uses that name as both order and group name. Every other card goes to
         * footbalTopCardGroupName with order "1". Example: a non-favourite card with
         * countryDisplayName "Spain" gets cardOrder "Spain" and cardGroupName "Spain". The
         * country, group id and outright flags are kept.
         */
        fun processGrouping(
            favouriteCardGroupName: String, footbalTopCardGroupName: String,
            eventCardsList: List<EventCard>?
        ): List<EventCard> {
            val result = ArrayList<EventCard>()

            if (eventCardsList != null) {
                for (card in eventCardsList) {
                    when {
                        card.isFavourite -> result.add(
                            EventCard(
                                card, FAVOURITE_ORDER, favouriteCardGroupName, false, card.groupId,
                                card.groupName, card.hasOutrightMarkets, card.hasNonOutrightMarkets
                            )
                        )
                        card.country?.countryDisplayName != null -> result.add(
                            EventCard(
                                card, card.country.countryDisplayName, card.country.countryDisplayName,
                                false, card.groupId, card.groupName, card.hasOutrightMarkets,
                                card.hasNonOutrightMarkets
                            )
                        )
                        else -> result.add(
                            EventCard(
                                card, BIG_EVENT_ORDER, footbalTopCardGroupName, false, card.groupId,
                                card.groupName, card.hasOutrightMarkets, card.hasNonOutrightMarkets
                            )
                        )
                    }
                }
            }

            return result
        }

        /**
         * Drops big-event cards that have no country or a country id of 0.
         * When filterByBigEvent is set, also drops cards whose id is found in bigEventCountries.
         */
        fun removeBigEventsWithNoCountryAndRemoveFilteredIfNeeded(
            eventCardsList: List<EventCard>?, filterByBigEvent: Boolean,
            bigEventCountries: List<EventCard>?
        ): List<EventCard> {
            val result = ArrayList<EventCard>()

            if (eventCardsList != null) {
                val interimListResult = ArrayList<EventCard>()

                for (card in eventCardsList) {
                    var allowCard = false
                    // Non-big-event cards are always kept. A big-event card is kept only if it has
                    // a country and that country's countryId is not 0. A null countryId counts as
                    // not 0, so countryId 0 drops the card while 12 or null keeps it.
                    if (!card.isBigEvent || card.country != null) {
                        if (card.isBigEvent) {
                            allowCard = card.country?.countryId != 0
                        } else {
                            allowCard = true
                        }
                    }

                    if (allowCard) {
                        interimListResult.add(card)
                    }
                }

                // This second pass sees only the survivors of the first. bigEventCountries is
                // scanned from the start for each card until a match is found, and a null list
                // removes nothing.
                for (card in interimListResult) {
                    if (filterByBigEvent) {
                        var addCard = true
                        for (bigEvent in bigEventCountries.orEmpty()) {
                            if (bigEvent.cardId == card.cardId) {
                                addCard = false
                                break
                            }
                        }

                        if (addCard) {
                            result.add(card)
                        }
                    } else {
                        result.add(card)
                    }
                }
            }

            return result
        }

        /**
         * Keeps only big-event cards, copying each with order "1", the given group name and no
         * country. Other cards are dropped, not passed through unchanged.
         */
        fun updateOrderToBigEvent(bigEventCardGroupName:String, bigEventCardGroup: List<EventCard>?): List<EventCard> {
            val result = ArrayList<EventCard>()

            if (bigEventCardGroup != null) {
                for (card in bigEventCardGroup) {
                    if (card.isBigEvent) {
                        result.add(
                            EventCard(
                                card, BIG_EVENT_ORDER, bigEventCardGroupName, true, card.groupId,
                                card.groupName, card.hasOutrightMarkets, card.hasNonOutrightMarkets
                            )
                        )
                    }
                }
            }

            return result
        }

        // Index of the first card in the given group, -1 if none, null if there is no list.
        fun indexOfGroupName(cardList: List<EventCard>?, groupname: String?): Int? {
            val result: Int
            result = if (cardList == null) {
                return null
            } else {
                // The comparison uses ==, so a null groupname matches the first card whose
                // cardGroupName is null.
                cardList.indexOfFirst { it.cardGroupName == groupname }
            }
            return result
        }

        // True when the card is not in the list, is the last one, or the next card has a different group name.
        fun nextPositionIsDifferentGroup(cards: List<EventCard>, card: EventCard): Boolean {
            // EventCard defines no equals, so indexOf compares references. A copy made by any
            // constructor is not found here and gives true.
            val cardIndex = cards.indexOf(card)
            if(cardIndex < 0) return true
            return if (cardIndex < cards.size - 1) {
                cards[cardIndex + 1].cardGroupName != card.cardGroupName
            }else {
                true
            }
        }

    }

}
