/*
 * Wraps a Subevent as a two-way row item with its content type fixed to GROUP_OF_TWO and
 * top-football style always off.
 */
package com.tordetor.app.ui.views.football.items

import app.betting.Subevent

data class FootballGroupOfTwo constructor(
        override val cardId: Long,
        private val footballSubevent: Subevent,
        override val showBetName: Boolean
) : FootballSubeventItem(cardId, footballSubevent, isTopFootballStyle = false, showBetName = showBetName, contentType = FootballContentType.GROUP_OF_TWO)
