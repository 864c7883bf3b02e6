/*
 * Marks the no-content row in the football list by its id.
 */
package com.tordetor.app.ui.views.football.items

data class FootballNoContentItem(override val id: Long) : FootballViewItem(id, FootballContentType.NO_CONTENT)
