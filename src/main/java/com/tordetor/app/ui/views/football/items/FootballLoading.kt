/*
 * Marks a loading row in the football list by its id.
 */
package com.tordetor.app.ui.views.football.items

data class FootballLoadingItem(override val id: Long) : FootballViewItem(id, FootballContentType.LOADING)
