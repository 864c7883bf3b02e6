/*
 * Marks a refresh row in the football list by its id.
 */
package com.tordetor.app.ui.views.football.items

data class FootballRefreshItem(override val id: Long) : FootballViewItem(id, FootballContentType.REFRESH)
