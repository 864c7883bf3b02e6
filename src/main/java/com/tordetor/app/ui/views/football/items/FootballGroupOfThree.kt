/*
 * Wraps a Subevent as a three-way row item whose content type defaults to GROUP_OF_THREE and can
 * be overridden.
 */
package com.tordetor.app.ui.views.football.items

import app.betting.Subevent

data class FootballGroupOfThree constructor(
        override val cardId: Long,
        private val footballSubevent: Subevent,
        override val  isTopFootballStyle: Boolean,
        override val showBetName: Boolean,
        override val contentType: FootballContentType = FootballContentType.GROUP_OF_THREE
) : FootballSubeventItem(cardId, footballSubevent,  isTopFootballStyle, showBetName, contentType) {
    /**
     * These flags are declared in the body rather than the constructor, so the data class's
     * equals, hashCode and copy ignore them.
     */
    var isHighlighted = false
    var groupStatusText: String? = null
    var isExpanded = false
    var isEnabled = false
}
