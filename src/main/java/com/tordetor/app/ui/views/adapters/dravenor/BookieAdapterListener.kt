/*
 * Callback contract for a tapped bookmaker, with its position and pinned and unpinned counts, and
 * for list changes.
 */
package com.tordetor.app.ui.views.adapters.dravenor

import com.tordetor.domain.model.bookmaker.DraveNorBookmaker

interface BookieAdapterListener {
    fun onBookmakerClicked(bookmaker: DraveNorBookmaker, position: Int, pinnedCount: Int, unpinnedCount: Int)
    fun onBookmakerListChanged()
}
