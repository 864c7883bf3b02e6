/*
 * Base for football list rows, each carrying an id and a content type.
 */
package com.tordetor.app.ui.views.football.items

sealed class FootballViewItem(
	open val id: Long,
	open val type: FootballContentType
)
