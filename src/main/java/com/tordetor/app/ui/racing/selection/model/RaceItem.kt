/*
 * Base race row: its type picks the layout, and selected starts false and can be changed later.
 */
package com.tordetor.app.ui.racing.selection.model

open class RaceItem(
    val type: RaceItemType,
    val title: String,
) {
    var selected: Boolean = false
}
