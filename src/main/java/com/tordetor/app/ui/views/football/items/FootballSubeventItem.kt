/*
 * Works out the display values for one football subevent when it is built: start date, status
 * text, first market, scores and red-card counts. The subevent id and content type are passed up
 * to FootballViewItem. Everything except bets is fixed at construction, so a changed subevent
 * needs a new item; bets is read through market on every access.
 */
package com.tordetor.app.ui.views.football.items

import com.tordetor.domain.model.response.tordetor.market.Bet
import com.tordetor.domain.model.response.tordetor.market.Market
import football.match.team.FootballIncident
import app.betting.Subevent
import app.text.DateUtils
import java.util.Date

open class FootballSubeventItem constructor(
    open val cardId: Long,
    val subevent: Subevent,
    open val isTopFootballStyle: Boolean,
    open val showBetName: Boolean,
    open val contentType: FootballContentType
) : FootballViewItem(subevent.subeventId, contentType) {

    val startDate: Date? = DateUtils.parseDate(subevent.startTime)

    val home = subevent.home
    val away = subevent.away

    /**
     * Shows the score only when inRunning is true and a score exists; a null inRunning counts as
     * not running, and the row then shows the formatted start time.
     */
    val statusText = if (subevent.inRunning == true && subevent.score != null) {
        subevent.score
    } else {
        DateUtils.formatTimeFromString(subevent.startTime)
    }

    /**
     * Only the first market is used, so null or empty markets leave market and bets null.
     */
    val market: Market? = subevent.markets?.firstOrNull()

    val bets: List<Bet>?
        get() = market?.bets

    val broadcastChannelLogo = subevent.broadcast?.channelLogo

    val hasTipsterTips = subevent.hasTipsterTips ?: false

    val isInRunning = subevent.inRunning ?: false

    val eventLogo = subevent.eventLogo

    val eventName = subevent.eventName

    val homeScore: String?
    val awayScore: String?
    val homeRedCards: Int?
    val awayRedCards: Int?

    init {
        subevent.subeventName

        // Minute count of a match within its first hour; the result is not stored
        val eventDate = DateUtils.parseDate(subevent.startTime)
        if (eventDate != null) {
            val currentDate = Date()
            val minutes = DateUtils.minutesBetween(currentDate, eventDate)
            if (DateUtils.isBefore(eventDate, currentDate) && minutes > 0 && minutes < 60) {
                minutes.toString()
            }
        }

        // Scores are kept only once hasStarted reports true using parseDate; before that both are
        // null, so a pending match shows no score.
        if (subevent.hasStarted(DateUtils::parseDate)) {
            homeScore = subevent.homeScore
            awayScore = subevent.awayScore
        } else {
            homeScore = null
            awayScore = null
        }

        // Live-info incidents are used first; if any link in that chain is null, the participants'
        // incidents are used instead.
        val homeIncidents = subevent.liveInfo?.participants?.homeTeam?.incidents ?: subevent.participants?.homeTeam?.incidents
        homeRedCards = FootballIncident.getNumberOfRedCards(homeIncidents)

        val awayIncidents = subevent.liveInfo?.participants?.awayTeam?.incidents ?: subevent.participants?.awayTeam?.incidents
        awayRedCards = FootballIncident.getNumberOfRedCards(awayIncidents)
    }
}
