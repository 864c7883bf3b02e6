/*
 * Kinds of section header that a HeaderItem can show.
 */
package com.tordetor.app.ui.football.detail.content

internal enum class HeaderType {
    SEASON_STATS
}
