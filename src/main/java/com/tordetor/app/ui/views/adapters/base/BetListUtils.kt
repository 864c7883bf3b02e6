package com.tordetor.app.ui.views.adapters.base

import com.tordetor.app.ui.racing.selection.model.RaceItem

internal object BetListUtils {
    /**
     * Sets the first item checked and all other as not selected, based on the shouldCheckFirst parameter
     */
    fun update(items: List<RaceItem>?, shouldCheckFirst: Boolean?) {
        // When the flag is null or false, current selections are left untouched. Otherwise only
        // index 0 is selected, and a null or empty list is a no-op.
        if (shouldCheckFirst == true) {
            items?.forEachIndexed { index, raceItem ->
                raceItem.selected = index == 0
            }
        }
    }
}
