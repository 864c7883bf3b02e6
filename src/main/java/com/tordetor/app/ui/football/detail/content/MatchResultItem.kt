/*
 * Row for one past match, coloured by the result as seen from the given team.
 */
package com.tordetor.app.ui.football.detail.content

import androidx.annotation.ColorRes
import app.data.matchstats.MatchSummary
import com.tordetor.app.R

internal class MatchResultItem constructor(
        teamName: String?,
        val match: MatchSummary,
        val highlighted: Boolean
) : ContentItem(ContentType.MATCH_RESULT) {

    @ColorRes
    private val colorRes: Int

    init {
        // Equal scores, including both null, give grey. Otherwise null counts as 0 and the higher
        // score names the winner; the row is green if that name equals teamName ignoring case, and
        // red otherwise. Example: 2-1 with teamName set to the home team gives green.
        colorRes = if (match.homeTeamScore == match.awayTeamScore) {
            R.color.footnoteLightGrey
        } else {
            val homeTeamScore = match.homeTeamScore ?: 0
            val awayTeamscore = match.awayTeamScore ?: 0
            val winTeam: String? = if (homeTeamScore > awayTeamscore)
                match.homeTeamName
            else
                match.awayTeamName
            if (winTeam.equals(teamName, ignoreCase = true))
                R.color.frogGreen
            else
                R.color.tomatoRed
        }
    }

    @ColorRes
    fun getColorRes(): Int {
        return colorRes
    }
}
