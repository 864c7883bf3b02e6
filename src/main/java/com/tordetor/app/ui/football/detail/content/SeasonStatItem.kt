/*
 * Row for one season statistic, made of a title string chosen from its SeasonStatType, a value and
 * label as passed in, and a background colour set by whether the row is highlighted.
 */
package com.tordetor.app.ui.football.detail.content

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import com.tordetor.app.R

internal class SeasonStatItem constructor(
        type: SeasonStatType,
        private val value: String?,
        val label: String?,
        highlighted: Boolean
) : ContentItem(ContentType.SEASON_STAT) {

    /**
     * Highlighted rows get the headersGrey background and all others get white.
     */
    @ColorRes
    private val bgColorRes: Int = if (highlighted) R.color.headersGrey else R.color.white

    @StringRes
    private val titleRes: Int = when (type) {
        SeasonStatType.GOALS_SCORED -> R.string.subevent_stats_season_stats_goals_scored
        SeasonStatType.GOLAS_CONCEDED -> R.string.subevent_stats_season_stats_goals_conceded
        SeasonStatType.DRAW_MATCHES -> R.string.subevent_stats_season_stats_games_drawn
        SeasonStatType.WON_MATCHES -> R.string.subevent_stats_season_stats_games_won
        SeasonStatType.LOST_MATCHES -> R.string.subevent_stats_season_stats_games_lost
    }

    fun getValue(): String? {
        return value
    }

    fun getTitleRes(): Int {
        return titleRes
    }

    @ColorRes
    fun getBgColorRes(): Int {
        return bgColorRes
    }
}
