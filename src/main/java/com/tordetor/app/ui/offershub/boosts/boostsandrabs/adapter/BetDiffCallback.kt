package com.tordetor.app.ui.offershub.boosts.boostsandrabs.adapter

import androidx.recyclerview.widget.h_2
import com.tordetor.domain.model.response.tordetor.market.Bet

 class BetDiffCallback(
    private val newItems: List<Bet>,
    private val oldtems: List<Bet>
) : h_2.b() {

    override fun d(): Int = newItems.size

    override fun e(): Int = oldtems.size

    /**
     * Both overrides compare with equals, so a pair matches only when the old and new Bet are
     * equal.
     */
    override fun a(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return newItems[newItemPosition] == oldtems[oldItemPosition]
    }

    override fun b(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return newItems[newItemPosition] == oldtems[oldItemPosition]
    }
}
