/*
 * A placeholder row that defaults to id -1, with no retry and no error text.
 */
package com.tordetor.app.ui.views.football.items

data class FootballPlaceholderItem(
    override val id: Long = -1,
    val allowRetry: Boolean = false,
    val displayErrorText: Boolean = false
) : FootballViewItem(id, FootballContentType.PLACEHOLDER)
