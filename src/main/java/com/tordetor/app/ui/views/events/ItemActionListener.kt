/*
 * Callback for toggling an item at a position or removing an item by id.
 */
package com.tordetor.app.ui.views.events

interface ItemActionListener {
    fun onItemToggled(id: Long?, position: Int)
    fun onItemRemoved(id: Long?)
}
