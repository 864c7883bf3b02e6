/*
 * Turns a finished subevent into a past-result row. Default arguments pull the winner, scores,
 * penalty scores and team names from the subevent's live summary. Each value is null when any link
 * in that chain is null, except the winner, which falls back to NONE. The winner then decides
 * which side each penalty score and team name goes on.
 */
package com.tordetor.app.ui.views.football.items

import app.betting.Subevent
import app.football.lineup.TeamType

data class FootballPastResultItem(
    private val subevent: Subevent,
    private val matchWinner: TeamType = subevent.liveInfo?.liveSummary?.matchWinner ?: TeamType.NONE,
    val homeScore: String? = subevent.liveInfo?.liveSummary?.matchScore?.homeScore,
    val awayScore: String? = subevent.liveInfo?.liveSummary?.matchScore?.awayScore,
    private val homePenaltyScore: String? = subevent.liveInfo?.liveSummary?.penaltiesScore?.homeScore,
    private val awayPenaltyScore: String? = subevent.liveInfo?.liveSummary?.penaltiesScore?.awayScore,
    val home: String? = subevent.liveHome,
    val away: String? = subevent.liveAway
) : FootballViewItem(subevent.subeventId, FootballContentType.PAST_RESULT) {

    /**
     * With winner HOME, home penalties "5" and away "4", the left score is "4" and the right is
     * "5". Any other winner, NONE included, puts the home score on the left.
     */
    fun getLeftPenaltyScore() = if (matchWinner == TeamType.HOME) awayPenaltyScore else homePenaltyScore

    fun getRightPenaltyScore() = if (matchWinner == TeamType.HOME) homePenaltyScore else awayPenaltyScore

    /**
     * The home team is on the left only when HOME won; otherwise, NONE included, the away team is.
     */
    fun getLeftTeam() = if (matchWinner == TeamType.HOME) home else away

    // True when both penalty scores are known
    fun getRightTeam() = homePenaltyScore != null && awayPenaltyScore != null
}
