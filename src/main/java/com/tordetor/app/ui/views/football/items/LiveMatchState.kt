/*
 * Turns live match data into display-ready values for one football match. The constructor's init
 * block takes data from the first non-null source, in this order: the diffusion subevent, the
 * match, or a bare subevent that supplies only start time and venue. All team objects, aggregate
 * scores and penalty lists come from match, whatever the source. Team stats come from matchStats
 * when it is given, and otherwise from the teams. The companion object decides, without building
 * an instance, whether a match counts as live.
 */
package com.tordetor.app.ui.views.football.items

import app.betting.Subevent
import app.match.events.DiffusionMatchStatsData
import app.match.events.DiffusionSubevent
import app.match.events.LiveEvent
import app.text.DateUtils
import football.match.team.AetPenalty
import football.match.team.FootballIncident
import football.match.team.IncidentType
import football.match.team.Team
import football.match.team.TeamStats
import sport.livescore.summary.MatchStatus
import java.util.Date

/**
 * All properties are fixed once the init block runs. In the diffusion branch, start time, venue
 * and penalty text are still read from match.
 */
class LiveMatchState(
    diffusionSubevent: DiffusionSubevent?,
    private val match: Subevent?,
    subevent: Subevent?,
    matchStats: DiffusionMatchStatsData?
) {
    /**
     * One item per player and incident type, built by groupScorers from the filtered incidents.
     */
    val homeGoals: List<FootballIncidentItem>
    val awayGoals: List<FootballIncidentItem>
    /**
     * Only goals, penalty goals, own goals and red cards, as kept by filterScoringEvents.
     */
    private val homeIncidents: List<FootballIncident>
    private val awayIncidents: List<FootballIncident>
    /**
     * The full incident list, left unfiltered, for timeline display.
     */
    val homeEvents: List<FootballIncident>
    val awayEvents: List<FootballIncident>

    val status: MatchStatus?
    val isInPlay: Boolean
    val startTime: String?
    val venueName: String?
    val penaltyScore: String?

    val homeScore: String?
    val awayScore: String?
    val homeAggregateScore: Int?
    val awayAggregateScore: Int?

    val homeTeam: Team?
    val awayTeam: Team?
    val homeTeamStats: TeamStats?
    val awayTeamStats: TeamStats?
    val hasTeamStats: Boolean
    val homePenalties: List<AetPenalty>?
    val awayPenalties: List<AetPenalty>?

    init {
        when {
            diffusionSubevent != null -> {
                // In play unless some event reports a non-live status
                isInPlay = diffusionSubevent.generalEvents.lastOrNull {
                    it.liveMatchStatus == MatchStatus.PRE_MATCH || it.liveMatchStatus == MatchStatus.NO_STATUS ||
                    it.liveMatchStatus == MatchStatus.POSTPONED || it.liveMatchStatus == MatchStatus.UNRECOGNISED ||
                    it.liveMatchStatus == MatchStatus.FULL_TIME
                } == null
                // The status comes from the last event in list order, not from the latest event by
                // period start time. isMatchLive in the companion object sorts by period start
                // time instead.
                status = diffusionSubevent.generalEvents.lastOrNull()?.liveMatchStatus
                startTime = readStartTime()
                venueName = readVenueName()
                // The score is derived from the incidents themselves, not from a reported score
                // field.
                homeScore = FootballIncident.getScore(diffusionSubevent.homeEvents.map { it.incident }).toString()
                awayScore = FootballIncident.getScore(diffusionSubevent.awayEvents.map { it.incident }).toString()

                val tempHomeEvents = diffusionSubevent.homeEvents.map { it.incident }
                val tempAwayEvents = diffusionSubevent.awayEvents.map { it.incident }

                // Only scoring events and red cards decide the source. For example, if the
                // diffusion home events hold only substitutions, the filtered list is empty.
                // homeIncidents then comes from match's filtered incidents, and homeEvents from
                // match's full list.
                val homeTeamIncidents = filterScoringEvents(tempHomeEvents)
                val awayTeamIncidents = filterScoringEvents(tempAwayEvents)

                homeIncidents = if (homeTeamIncidents.isNotEmpty()) homeTeamIncidents else filteredHomeIncidents()
                awayIncidents = if (awayTeamIncidents.isNotEmpty()) awayTeamIncidents else filteredAwayIncidents()
                // When the diffusion feed has scoring events, the whole unfiltered diffusion list
                // is used, substitutions included.
                homeEvents = if (homeTeamIncidents.isEmpty()) readHomeIncidents() else tempHomeEvents
                awayEvents = if (awayTeamIncidents.isEmpty()) readAwayIncidents() else tempAwayEvents

                homeGoals = groupScorers(homeIncidents)
                awayGoals = groupScorers(awayIncidents)

                penaltyScore = readPenaltyScoreText()
            }
            match != null -> {
                status = readStatus()
                startTime = readStartTime()
                isInPlay = isInRunning()
                venueName = readVenueName()
                homeScore = readHomeScore()
                awayScore = readAwayScore()

                homeIncidents = filteredHomeIncidents()
                awayIncidents = filteredAwayIncidents()

                homeEvents = readHomeIncidents()
                awayEvents = readAwayIncidents()

                homeGoals = groupScorers(homeIncidents)
                awayGoals = groupScorers(awayIncidents)

                penaltyScore = readPenaltyScoreText()
            }
            else -> {
                // With neither diffusion data nor match, the subevent supplies only start time and
                // venue. Every list is empty and every score is null.
                status = null
                startTime = subevent?.startTime
                venueName = subevent?.liveInfo?.venueName
                isInPlay = false
                homeScore = null
                awayScore = null
                homeIncidents = mutableListOf()
                awayIncidents = mutableListOf()
                homeEvents = mutableListOf()
                awayEvents = mutableListOf()
                homeGoals = listOf()
                awayGoals = listOf()
                penaltyScore = null
            }
        }

        // This runs after the when, so in the last branch, where match is null, the teams are
        // null.
        awayTeam = match?.liveInfo?.participants?.awayTeam
        homeTeam = match?.liveInfo?.participants?.homeTeam

        // This checks only the teams' own stats, so it can be false while homeTeamStats is filled
        // from matchStats.
        hasTeamStats = awayTeam?.teamStats != null && homeTeam?.teamStats != null

        homeAggregateScore = homeTeam?.aggregateScore
        awayAggregateScore = awayTeam?.aggregateScore

        homePenalties = homeTeam?.aetPenalties
        awayPenalties = awayTeam?.aetPenalties

        // matchStats wins whenever it is given. Otherwise team stats are used only if one of the
        // first two branches ran.
        awayTeamStats = when {
            matchStats != null -> matchStats.awayTeamStats
            diffusionSubevent != null || match != null -> awayTeam?.teamStats
            else -> null
        }

        homeTeamStats = when {
            matchStats != null -> matchStats.homeTeamStats
            diffusionSubevent != null || match != null -> homeTeam?.teamStats
            else -> null
        }
    }

    private fun readStatus(): MatchStatus? = match?.liveInfo?.liveSummary?.status

    /**
     * Builds text of the form "home-away" from the live summary's penalties score.
     */
    private fun readPenaltyScoreText(): String {
        val penaltiesScore = match?.liveInfo?.liveSummary?.penaltiesScore
        return "${penaltiesScore?.homeScore}-${penaltiesScore?.awayScore}"
    }

    private fun readStartTime(): String? = match?.startTime
    private fun readVenueName(): String? = match?.liveInfo?.venueName

    /**
     * A null list gives an empty list, so callers never handle null.
     */
    private fun filterScoringEvents(list: List<FootballIncident>?): List<FootballIncident> =
        list?.filter {
            it.type == IncidentType.GOAL_SCORED || it.type == IncidentType.PENALTY_GOAL_SCORED ||
            it.type == IncidentType.OWN_GOAL_SCORED || it.type == IncidentType.RED_CARD
        } ?: listOf()

    private fun readAwayIncidents(): List<FootballIncident> =
        match?.liveInfo?.participants?.awayTeam?.incidents ?: listOf()

    private fun readHomeIncidents(): List<FootballIncident> =
        match?.liveInfo?.participants?.homeTeam?.incidents ?: listOf()

    private fun filteredAwayIncidents(): List<FootballIncident> =
        filterScoringEvents(match?.liveInfo?.participants?.awayTeam?.incidents)

    private fun filteredHomeIncidents(): List<FootballIncident> =
        filterScoringEvents(match?.liveInfo?.participants?.homeTeam?.incidents)

    private fun readAwayScore(): String? = match?.liveInfo?.liveSummary?.matchScore?.awayScore

    private fun readHomeScore(): String? = match?.liveInfo?.liveSummary?.matchScore?.homeScore

    /**
     * Both flags must be exactly true; a null flag counts as false.
     */
    private fun isInRunning(): Boolean = match?.inRunning == true && match.hasLiveInfo == true

    /**
     * Merges incidents that share player and type into one item, keeping the order of first
     * appearance. For example, goals by one player at 12 and 67 give times ["12","67"]. An own
     * goal by the same player at 30 becomes a separate item with "OG 30". The lookup scans the
     * list each time, so the cost grows with the square of the list length.
     */
    private fun groupScorers(list: List<FootballIncident>): List<FootballIncidentItem> {
        val array = mutableListOf<FootballIncidentItem>()

        for (incident in list) {
            val normalisedTime = if (incident.type == IncidentType.OWN_GOAL_SCORED) "OG ${incident.time}" else incident.time.toString()
            val existingPlayer = array.find { it.player == incident.player && it.type == incident.type }

            // Times are appended to the existing item's list in place, so a mutable list is
            // needed; arrayListOf provides one.
            if (existingPlayer?.times != null) {
                existingPlayer.times.add(normalisedTime)
            } else {
                array.add(FootballIncidentItem(incident.player, arrayListOf(normalisedTime), incident.type))
            }
        }

        return array
    }

    companion object {

        fun formatCurrentTime(subevent: Subevent?): String? = subevent?.liveInfo?.liveSummary?.currentTimeFormatted

        /**
         * For diffusion data, the event whose period started latest decides. If there are no
         * events, or that event has no status, the result is false. For a subevent, the live
         * summary status decides.
         */
        fun isMatchLive(diffusionSubevent: DiffusionSubevent?, subevent: Subevent?) : Boolean {
            return when {
                diffusionSubevent != null -> sortEvents(diffusionSubevent.generalEvents).firstOrNull()?.run {
                    isLiveStatus(liveMatchStatus)
                } == true
                subevent != null -> subevent.liveInfo?.liveSummary?.status?.let { isLiveStatus(it) } == true
                else -> false
            }
        }

        /**
         * These are the same five statuses the init block treats as not in play.
         */
        private fun isLiveStatus(status: MatchStatus): Boolean =
            when (status) {
                MatchStatus.PRE_MATCH, MatchStatus.NO_STATUS, MatchStatus.POSTPONED, MatchStatus.UNRECOGNISED , MatchStatus.FULL_TIME -> false
                else -> true
            }
        private fun sortEvents(list: List<LiveEvent>) =
            list.sortedWith(EventTimeComparator)

        // Latest period start first; events without a start time go last
        private object EventTimeComparator : Comparator<LiveEvent> {
            // Sorts in descending order. For example, a period starting at 15:00 sorts before one
            // starting at 14:00, and a time that cannot be parsed sorts after both.
            override fun compare(e0: LiveEvent, e1: LiveEvent): Int {
                val first: Date? = DateUtils.parseDate(e0.periodStartTime)
                val second: Date? = DateUtils.parseDate(e1.periodStartTime)

                // Two unparsable times compare as equal, so sortedWith, being stable, keeps their
                // original order.
                if (first == null) return if (second == null) 0 else 1
                if (second == null) return -1

                return second.compareTo(first)
            }
        }
    }
}
