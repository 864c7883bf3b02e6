/*
 * Tells DiffUtil how to turn oldBookmakers into newBookmakers by comparing the entries found at
 * given old and new positions.
 */
package com.tordetor.app.ui.views.bookmakers

import androidx.recyclerview.widget.DiffUtil

import com.tordetor.domain.model.bookmaker.Bookmaker

class BookmakerDiffCallback(
    private val oldBookmakers: List<Bookmaker>,
    private val newBookmakers: List<Bookmaker>
) : DiffUtil.Callback() {
    override fun getOldListSize() = oldBookmakers.size

    override fun getNewListSize() = newBookmakers.size

    /**
     * Identity and contents both use Bookmaker's equals, so two entries that differ by equals
     * count as different items, never as one changed item.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
    oldBookmakers.get(oldItemPosition) == newBookmakers.get(newItemPosition)

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        oldBookmakers.get(oldItemPosition) == newBookmakers.get(newItemPosition)

    /**
     * Delegates to DiffUtil.Callback, whose default gives no payload, so a changed item is rebound
     * in full.
     */
    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? =
        super.getChangePayload(oldItemPosition, newItemPosition)
}
