/*
 * Callback for header clicks by card id and for page changes.
 */
package com.tordetor.app.ui.views.events

interface SportsEventListener {
    fun onHeaderClicked(cardId: Long)
    fun onPageChanged(position: Int?)
}
