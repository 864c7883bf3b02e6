/*
 * Holds the data for one race subevent, including its offers, markets, tips and sibling races, and
 * derives two values from it. The banner property suppresses the banner for finished or abandoned
 * races and otherwise hands the user-bookmaker fields to the mapper. The winnerMarket function
 * picks a market out of the list.
 */
package app.race.model

import app.betting.BookmakerOffer
import app.betting.Broadcast
import app.betting.OfferType
import app.betting.report.OddsReport
import app.data.tipster.MatchPreview
import app.model.EdgeCaseBanner
import app.model.EdgeCaseBannerMapper
import com.tordetor.domain.model.response.tordetor.market.Market

data class RaceSubevent(
        val subeventId: Long,
        val hasTipsterTips: Boolean?,
        val subeventName: String?,
        val subeventShortName: String,
        val eventId: Long,
        val eventName: String?,
        val startTime: String?,
        val broadcast: Broadcast?,
        val subeventType: OfferType?,
        val inRunning: Boolean?,
        val cardId: Long,
        val cardName: String?,
        val countryCode: String?,
        val raceDetails: RaceDetails?,
        val abandoned: Boolean?,
        val pastResult: Boolean?,
        val offers: List<BookmakerOffer>?,
        val nonRunners: List<String>?,
        val markets: List<Market>?,
        val hasResults: Boolean?,
        val tips: MatchPreview?,
        val otherRaces: List<RaceSubevent>?,
        val bigEvent: Boolean,
        val marketReports: List<OddsReport>?,
        val hasOddsForUserBookmakers: Boolean? = null,
        val availableBookmakers: List<String>? = null
) {
    val edgeCaseBannerDomainModel: EdgeCaseBanner?
    get() {
        // A null pastResult or abandoned counts as false here, so only an explicit true hides the
        // banner.
        return if (pastResult == true || abandoned == true) {
            null
        } else {
            // Both arguments default to null, so the mapper may receive nulls when the constructor
            // was not given them.
            EdgeCaseBannerMapper.transform(
                hasOddsForUserBookmakers,
                availableBookmakers
            )
        }
    }

    fun winnerMarket(): Market? {
        // Returns the first market for which hasWinnerMarketKindID is true, or null when markets
        // is null or no market passes.
        return markets?.find { m -> m.hasWinnerMarketKindID()}
    }
}
