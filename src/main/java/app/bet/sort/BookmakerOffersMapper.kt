/*
 * Turns market, offer and bookmaker lists into a flat list of content items for display. A
 * price-boost block comes first when any market has the price-boost type. It is followed by a
 * header and one item per bookmaker offer. A boost or an offer is kept only when its bookmaker
 * code matches an entry in the bookmaker list, so that list drives both parts.
 */
package app.bet.sort

import app.betting.BookmakerOffer
import app.offers.items.BetDetails
import app.offers.items.BoostsItem
import app.offers.items.ContentItem
import app.offers.items.ItemType
import app.offers.items.OfferItem
import app.util.collection.isNotNullOrEmpty
import com.tordetor.app.R
import com.tordetor.domain.model.bookmaker.Bookmaker
import com.tordetor.domain.model.response.tordetor.market.Market
import com.tordetor.domain.model.response.tordetor.market.MarketType

object BookmakerOffersMapper {

    fun buildOfferItems(
        markets: List<Market>?,
        bookmakerOffers: List<BookmakerOffer>?,
        bookmakers: List<Bookmaker>?
    ): List<ContentItem> {
        val contentList = mutableListOf<ContentItem>()
        if (markets != null && bookmakers != null && markets.hasPriceBoost()) {
            buildPriceBoosts(markets, bookmakers)?.also {
                contentList.add(it)
            }
        }
        if (!bookmakerOffers.isNullOrEmpty() && bookmakers != null) {
            val bookOffers = buildBookmakerOffers(bookmakerOffers, bookmakers)
            // The header is added only when at least one offer matched a bookmaker, so offers with
            // unknown codes never leave a header with nothing under it.
            if (bookOffers.isNotEmpty()) {
                contentList.add(ContentItem(ItemType.BOOKMAKER_HEADER, R.string.bookmaker_offers))
                contentList.addAll(
                    bookOffers
                )
            }
        }
        return contentList
    }

    private fun buildPriceBoosts(markets: List<Market>, bookmakers: List<Bookmaker>): BoostsItem? {
        val priceBoost = markets.findPriceBoostMarket() ?: return null
        // This is returned even if no bet ends up matched, so the caller can receive a boosts item
        // that holds no boosts.
        val boosts = BoostsItem(ItemType.BOOSTS_EXPANDABLE, 0)
        priceBoost.bets.forEach { priceBoostBet ->
            if (priceBoostBet.odds?.isNotNullOrEmpty() == true) {
                // Only the first odds entry decides which bookmaker a boost belongs to. Bets with
                // null or empty odds, or with an unknown code, are skipped.
                val providerCode = priceBoostBet.odds?.get(0)?.bookieCode
                val bookmaker = bookmakers.findBookmaker(providerCode)
                bookmaker?.also {
                    boosts.addBoost(BetDetails(MarketType.PRICE_BOOST, priceBoostBet, it))
                }
            }
        }

        return boosts
    }

    private fun buildBookmakerOffers(
        bookmakerOffers: List<BookmakerOffer>,
        bookmakers: List<Bookmaker>
    ): List<OfferItem> {
        val offerItems = mutableListOf<OfferItem>()
        bookmakerOffers.forEach { bkmOffer ->
            val bookmaker = bookmakers.findBookmaker(bkmOffer.bookmakerCode)
            bookmaker?.also { book ->
                offerItems.add(
                    OfferItem(
                        ItemType.BOOKMAKER,
                        bkmOffer.displayTitle,
                        book.bookmakerName,
                        book.thumbnailURL,
                        book.brandColor,
                        bkmOffer.description,
                        bkmOffer.clickout
                    )
                )
            }
        }
        return offerItems
    }

    private fun List<Market>.hasPriceBoost(): Boolean = any {
        it.marketTypeId == MarketType.PRICE_BOOST.typeId
    }

    /**
     * Only the first price-boost market is used; any later ones are ignored.
     */
    private fun List<Market>.findPriceBoostMarket(): Market? {
        for (market in this) {
            if (market.marketTypeId == MarketType.PRICE_BOOST.typeId) {
                return market
            }
        }
        return null
    }

    /**
     * A linear search that returns the first bookmaker whose code equals the given one. A null
     * code matches only a bookmaker whose own code is also null.
     */
    private fun List<Bookmaker>.findBookmaker(bookmakerCode: String?): Bookmaker? {
        for (bookmaker in this) {
            if (bookmaker.bookmakerCode == bookmakerCode) {
                return bookmaker
            }
        }
        return null
    }
}
