/*
 * Kinds of season statistic a SeasonStatItem can display.
 */
package com.tordetor.app.ui.football.detail.content

internal enum class SeasonStatType {
    GOALS_SCORED,
    GOLAS_CONCEDED,
    DRAW_MATCHES,
    WON_MATCHES,
    LOST_MATCHES
}
