/*
 * Wraps a Bet for display. It keeps the bet name (empty when null), the subevent name and the
 * bookmaker thumbnail URL. Construction also changes the passed Bet: its odds are updated with its
 * id, then the bookmaker is attached to it.
 */
package app.offers.items

import com.tordetor.domain.model.bookmaker.Bookmaker
import com.tordetor.domain.model.response.tordetor.market.Bet
import com.tordetor.domain.model.response.tordetor.market.MarketType

class BetDetails(marketType: MarketType, val bet: Bet, bookmaker: Bookmaker) {

    val betName: String
    val subeventName: String?
    val bookmakerThumbnailUrl: String?

    init {
        bet.betId
        this.betName = bet.betName ?: ""
        bet.subeventId
        this.subeventName = bet.subeventName
        bet.eventId
        bet.eventName
        bet.startTime
        bet.marketId
        bet.marketName
        bookmaker.bookmakerName
        this.bookmakerThumbnailUrl = bookmaker.thumbnailURL
        bet.updateOddsWithBetID()
        bet.bookmaker = bookmaker
    }
}
