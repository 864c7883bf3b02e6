/*
 * Turns a home and an away Team into the flat row list that a football detail screen renders, in a
 * fixed order. buildMatchupItems is the only public entry point. It places each present team's
 * league-position row and recent-match rows between two separators, then adds a season-stats block
 * only when both teams are given. Each private builder returns a fresh list that buildMatchupItems
 * appends, so row order follows call order.
 */
package app.bet.sort

import app.data.matchstats.TeamStandings
import com.tordetor.app.ui.football.detail.content.ContentTyped
import com.tordetor.app.ui.football.detail.content.HeaderItem
import com.tordetor.app.ui.football.detail.content.HeaderType
import com.tordetor.app.ui.football.detail.content.LeaguePositionItem
import com.tordetor.app.ui.football.detail.content.MatchResultItem
import com.tordetor.app.ui.football.detail.content.MatchResultNotAvailableItem
import com.tordetor.app.ui.football.detail.content.SeasonStatItem
import com.tordetor.app.ui.football.detail.content.SeasonStatType
import com.tordetor.app.ui.football.detail.content.SeparatorItem
import football.match.team.Team

object TeamFormMapper {

    private fun buildHistoryRows(team: Team): List<ContentTyped> {
        val rows = mutableListOf<ContentTyped>()

        // A null history or a null match list leaves rows empty, which the placeholder check below
        // handles.
        team.history?.matches?.let { matches ->
            val count = matches.size

            matches.toList().onEachIndexed { index, match ->
                val last = index == count - 1
                // The flag is false only for the final match, so three matches give true, true,
                // false.
                rows.add(MatchResultItem(team.name, match, !last))
            }
        }

        // A team with no matches still gets one placeholder row, so its section never renders
        // empty.
        if (rows.size == 0) {
            rows.add(MatchResultNotAvailableItem())
        }

        return rows
    }

    private fun buildTeamHeader(team: Team, isHome: Boolean): ContentTyped {
        return LeaguePositionItem(team, isHome)
    }

    private fun buildSeasonStatsRows(homeTeam: Team, awayTeam: Team): List<ContentTyped> {
        val rows = mutableListOf<ContentTyped>()
        val homeStats: TeamStandings? = seasonStatsOrEmpty(homeTeam)
        val awayStats: TeamStandings? = seasonStatsOrEmpty(awayTeam)

        if (homeStats != null || awayStats != null) {
            rows.add(HeaderItem(HeaderType.SEASON_STATS))
            // The last argument is computed before each add, so it alternates by position: with
            // the header at index 0, the five stat rows get true, false, true, false, true.
            rows.add(SeasonStatItem(SeasonStatType.GOALS_SCORED, homeStats?.avgGoalsScoredPerMatch,
                awayStats?.avgGoalsScoredPerMatch, (rows.size - 1) % 2 == 0))
            rows.add(SeasonStatItem(SeasonStatType.GOLAS_CONCEDED, homeStats?.avgGoalsConcededPerMatch,
                awayStats?.avgGoalsConcededPerMatch, (rows.size - 1) % 2 == 0))
            rows.add(SeasonStatItem(SeasonStatType.WON_MATCHES, homeStats?.won?.toString(),
                awayStats?.won?.toString(), (rows.size - 1) % 2 == 0))
            rows.add(SeasonStatItem(SeasonStatType.DRAW_MATCHES, homeStats?.drawn?.toString(),
                awayStats?.drawn?.toString(), (rows.size - 1) % 2 == 0))
            rows.add(SeasonStatItem(SeasonStatType.LOST_MATCHES, homeStats?.lost?.toString(),
                awayStats?.lost?.toString(), (rows.size - 1) % 2 == 0))
        }

        return rows
    }

    private fun buildSpacer(): ContentTyped {
        return SeparatorItem()
    }

    private fun seasonStatsOrEmpty(team: Team): TeamStandings {
        // A team without season stats shows zero counts and "0" averages instead of being dropped.
        return team.seasonStats ?: TeamStandings(0, 0, 0, 0, "0", "0")
    }

    fun buildMatchupItems(homeTeam: Team?, awayTeam: Team?): List<ContentTyped> {
        val rows = mutableListOf<ContentTyped>()

        rows.add(buildSpacer())

        // A null team is skipped entirely, with no header and no history rows for it.
        homeTeam?.let { home ->
            rows.add(buildTeamHeader(home, true))
            rows.addAll(buildHistoryRows(home))
        }

        awayTeam?.let { away ->
            rows.add(buildTeamHeader(away, false))
            rows.addAll(buildHistoryRows(away))
        }

        rows.add(buildSpacer())

        // Season stats compare both sides, so a single team gets only its header and history.
        if (homeTeam != null && awayTeam != null) {
            rows.addAll(buildSeasonStatsRows(homeTeam, awayTeam))
        }

        return rows
    }

}
