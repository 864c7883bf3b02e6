/*
 * Drives a DiffUtil comparison of two Bet lists. Items count as the same, and their contents as
 * unchanged, only when the two Bets are equal.
 */
package com.tordetor.app.ui.offershub.boosts.boostsandrabs.adapter

import androidx.recyclerview.widget.DiffUtil
import com.tordetor.domain.model.response.tordetor.market.Bet

 class BetDiffCallback(
    private val newItems: List<Bet>,
    private val oldtems: List<Bet>
) : DiffUtil.Callback() {

    override fun getNewListSize(): Int = newItems.size

    override fun getOldListSize(): Int = oldtems.size

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return newItems[newItemPosition] == oldtems[oldItemPosition]
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // This uses the same equality as the contents check, so any changed field makes DiffUtil
        // see a removal plus an insertion rather than an update.
        return newItems[newItemPosition] == oldtems[oldItemPosition]
    }
}
