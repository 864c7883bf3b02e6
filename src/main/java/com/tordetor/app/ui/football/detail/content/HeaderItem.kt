/*
 * Header row whose title string is chosen from its HeaderType.
 */
package com.tordetor.app.ui.football.detail.content

import androidx.annotation.StringRes
import com.tordetor.app.R

internal class HeaderItem constructor(type: HeaderType) : ContentItem(ContentType.HEADER) {
    @StringRes
    private var titleRes: Int = 0

    /**
     * SEASON_STATS, the only header type, maps to the season stats title string.
     */
    init {
        when (type) {
            HeaderType.SEASON_STATS -> titleRes = R.string.subevent_stats_season_stats_title
        }
    }

    /** Title of the header */
    @StringRes
    fun getTitleRes(): Int {
        return titleRes
    }
}
