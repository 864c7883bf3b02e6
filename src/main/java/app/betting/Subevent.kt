/*
 * Models one sporting fixture with its identifiers, teams, markets, bookmaker offers and optional
 * live, stats and tipster data, and derives display values from them. The layout checks look only
 * at the first market: its bet-group size and its bet count. Team names prefer a non-blank short
 * name over the full name. Live scores come from the live info, and the started check compares the
 * parsed start time with the current clock.
 */
package app.betting

import app.data.matchstats.StatsInfo
import app.data.tipster.MatchPreview
import app.model.EdgeCaseBanner
import app.model.EdgeCaseBannerMapper
import com.tordetor.domain.model.response.tordetor.market.Market
import com.tordetor.domain.model.response.tordetor.market.MarketGroup
import com.tordetor.domain.model.response.tordetor.market.MarketType
import football.match.team.Participants
import java.util.Date
import sport.livescore.summary.LiveInfo

data class Subevent(
    val subeventId: Long,
    val inPlaySubeventId: Long?,
    val hasLiveInfo: Boolean?,
    val hasStatsInfo: Boolean?,
    val hasTipsterTips: Boolean?,
    val participants: Participants?,
    val subeventName: String,
    val eventId: Long,
    val eventName: String,
    val eventLogo: String?,
    val startTime: String?,
    val markets: List<Market>?,
    val broadcast: Broadcast?,
    val subeventType: OfferType,
    val inRunning: Boolean?,
    val pastResult: Boolean?,

    val statsInfo: StatsInfo?,
    val liveInfo: LiveInfo?,
    val offers: List<BookmakerOffer?>?,
    val tips: MatchPreview?,

    val categoryId: Long,
    val categoryGroupId: Long,
    val subeventShortName: String?,
    val endTime: String?,
    val cardId: Long,
    val marketGroups: List<MarketGroup>?,

    val hasOddsForUserBookmakers: Boolean? = null,
    val availableBookmakers: List<String>? = null
) {
    fun isGroupOfThree(): Boolean = markets?.firstOrNull()?.marketBetsGroupOf == 3
    fun isGroupOfTwo(): Boolean = markets?.firstOrNull()?.marketBetsGroupOf == 2
    /**
     * Traced cases: group of two with 2 bets is true, and group of three with 2 non-draw bets is
     * true. Group of three with 3 bets is false, because hasTwoBets needs exactly two. A null or
     * empty markets list is false.
     */
    fun isValidGroupOfTwoSubevent(): Boolean = (isGroupOfTwo() && hasTwoBets()) || (isGroupOfThree() && hasTwoBets() && hasEnoughBetsForAGroupOfThreeSubevent())
    fun isPastResult(): Boolean = pastResult == true

    /**
     * True only when both the home and the away team carry teamStats; missing participants give
     * false.
     */
    val hasStats: Boolean?
        get() = participants?.awayTeam?.teamStats != null
                && participants.homeTeam?.teamStats != null

    /**
     * Rebuilt on every read by passing the two optional fields, both null by default, to the
     * mapper.
     */
    val edgeCaseBannerDomainModel: EdgeCaseBanner?
        get() = EdgeCaseBannerMapper.transform(
            hasOddsForUserBookmakers,
            availableBookmakers
        )

    /**
     * A missing or unparseable start time makes the parser return null, which gives false. The
     * check is strict, so a start equal to the current instant is not yet started.
     */
    fun hasStarted(dateParser: (String?) -> Date?): Boolean {
        val startDate: Date? = dateParser(startTime)
        return startDate?.before(Date()) == true
    }

    // Three bets qualify as is; two bets only when neither of them is a draw bet.
    private fun hasEnoughBetsForAGroupOfThreeSubevent(): Boolean {
        // Null markets or null bets give false in both branches.
        return markets?.firstOrNull()?.bets?.size == 3 || (markets?.firstOrNull()?.bets?.size == 2 && markets?.firstOrNull()?.bets?.none { it.isDrawBet } == true)
    }

    fun hasThreeBets(): Boolean {
        return markets?.firstOrNull()?.bets?.size == 3
    }

    fun hasTwoBets(): Boolean {
        return markets?.firstOrNull()?.bets?.size == 2
    }

    val homeScore: String?
        get() = liveInfo?.participants?.getHomeScore()

    val awayScore: String?
        get() = liveInfo?.participants?.getAwayScore()

    val score: String?
        get() = liveInfo?.participants?.getScore()

    val liveHome: String?
        get() {
            val shortName: String? = liveInfo?.participants?.homeTeam?.shortName
            // A null or blank short name, e.g. "  ", falls back to the full name from the live
            // participants.
            return shortName?.ifBlank { null } ?: liveInfo?.participants?.homeTeam?.name
        }

    val liveAway: String?
        get() {
            val shortName: String? = liveInfo?.participants?.awayTeam?.shortName
            return shortName?.ifBlank { null } ?: liveInfo?.participants?.awayTeam?.name
        }

    /**
     * Returns the first market whose type id matches WINNER, or null when there is none.
     */
    val winnerMarket: Market? get() = markets?.find { 
        it.marketTypeId == MarketType.WINNER.typeId
    }

    val home: String?
        get() {
            val shortName: String? = participants?.homeTeam?.shortName
            // Same fallback as the live names, but read from the pre-match participants.
            return shortName?.ifBlank { null } ?: participants?.homeTeam?.name
        }

    val away: String?
        get() {
            val shortName: String? = participants?.awayTeam?.shortName
            return shortName?.ifBlank { null } ?: participants?.awayTeam?.name
        }

}
