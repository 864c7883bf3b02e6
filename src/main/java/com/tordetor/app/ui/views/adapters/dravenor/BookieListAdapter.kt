/*
 * Backs a RecyclerView of bookmaker cells from an in-memory list and pads it with add-bookmaker
 * slots up to a minimum row count. Selection lives in each item's isSelected flag.
 * replaceBookmakers keeps the previous selection by code, or falls back to the first item. Drag
 * reordering swaps entries through moveItem, and persistOrder then writes the full code list to
 * the catalog as pinned ids, so moves are only stored once persistOrder is called.
 */
package com.tordetor.app.ui.views.adapters.dravenor

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.data.repository.BookmakerCatalog
import app.image.loader.ImageLoader
import com.tordetor.app.R
import com.tordetor.app.ui.views.dravenor.BookmakerCellViewHolder
import com.tordetor.app.utils.common.AndroidResourceProvider
import com.tordetor.domain.model.bookmaker.DraveNorBookmaker
import kotlin.math.max

class BookieListAdapter(
        private val imageService: ImageLoader,
        private val resourceUtils: AndroidResourceProvider,
        private val listener: BookieAdapterListener,
        private val minimumCount: Int,
        private val bookiesRepository: BookmakerCatalog
) : RecyclerView.Adapter<BookmakerCellViewHolder>() {

    /**
     * Replaced wholesale by replaceBookmakers, and may be shorter than getItemCount, so reads go
     * through getBookmakerAt.
     */
    private var bookmakers: MutableList<DraveNorBookmaker> = mutableListOf()

    private fun updateSelection(bookieCode: String) {
        // Sets the flag on every item whose code matches and clears it on the rest, so an unknown
        // code leaves nothing selected.
        bookmakers.forEach { it.isSelected = it.bookieCode == bookieCode }
    }

    fun getBookmakerAt(position: Int?): DraveNorBookmaker? {
        // Returns null for null, negative or out-of-range positions, and onBindViewHolder relies
        // on this to tell padding slots from real items.
        return if (position != null && position >= 0 && bookmakers.size > position) bookmakers[position] else null
    }

    fun getSelectedBookmaker(): DraveNorBookmaker? {
        // Looks the selected code up in the catalog by name and wraps the match in a new
        // DraveNorBookmaker, so the result is not the instance held in the list; it is null when
        // nothing is selected or the catalog has no match.
        val legacy = bookiesRepository.getBookmakerByName(getSelectedBookieCode() ?: return null) ?: return null
        return DraveNorBookmaker(legacy)
    }

    fun getSelectedBookieCode(): String? {
        var result: String? = null
        // Scans the whole list, so if several items are flagged the last one wins.
        bookmakers.forEach {
            if (it.isSelected) result = it.bookieCode
        }
        return result
    }

    /**
     * For example, 2 bookmakers with minimumCount 4 give 4 rows, and positions 2 and 3 bind as add
     * slots.
     */
    override fun getItemCount(): Int = max(bookmakers.size, minimumCount)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookmakerCellViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.bet_history_bookie_item, parent, false)
        return BookmakerCellViewHolder(view, listener, imageService, resourceUtils)
    }

    override fun onBindViewHolder(holder: BookmakerCellViewHolder, position: Int) {
        val bookmaker = getBookmakerAt(position)
        if (bookmaker != null) {
            holder.bind(bookmaker)
        } else {
            holder.showAddBookmakerSlot()
        }
    }

    fun moveItem(fromPosition: Int, toPosition: Int) {
        // Positions at or beyond the list size, such as padding slots, are ignored; otherwise the
        // two entries swap places.
        if (fromPosition < bookmakers.size && toPosition < bookmakers.size) {
            val tempBookmaker = bookmakers[toPosition]
            bookmakers[toPosition] = bookmakers[fromPosition]
            bookmakers[fromPosition] = tempBookmaker
            notifyItemMoved(fromPosition, toPosition)
        }
    }

    fun persistOrder() {
        val nameList: MutableList<String> = ArrayList()
        for (bookmaker in bookmakers) {
            nameList.add(bookmaker.bookieCode)
        }
        // The complete current order of listed codes is stored as the pinned ids.
        bookiesRepository.setPinnedIds(nameList)
    }

    fun replaceBookmakers(items: List<DraveNorBookmaker>): DraveNorBookmaker? {
        var currentSelectedBookmaker: DraveNorBookmaker? = null
        bookmakers.forEach {
            if (it.isSelected) currentSelectedBookmaker = it
        }
        // The old selection is captured before the list is replaced so it can be reapplied by code
        // to the new items.
        bookmakers = items.toMutableList()
        if (currentSelectedBookmaker == null) {
            // With no previous selection the first new item becomes selected, and an empty list
            // returns null.
            currentSelectedBookmaker = bookmakers.firstOrNull()
            currentSelectedBookmaker?.isSelected = true
        } else {
            // If the old code is absent from the new list, nothing ends up selected, yet the old
            // bookmaker is still returned.
            updateSelection(currentSelectedBookmaker!!.bookieCode)
        }
        notifyDataSetChanged()
        return currentSelectedBookmaker
    }

    fun selectBookmaker(bookmakerCode: String) {
        // Changes only the flags and calls no notify method, so visible cells show the change only
        // when they are next rebound.
        updateSelection(bookmakerCode)
    }
}
