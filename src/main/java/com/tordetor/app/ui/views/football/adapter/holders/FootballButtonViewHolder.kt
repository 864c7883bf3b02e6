/*
 * Binds a refresh row: given a FootballRefreshItem, it wires refreshButton so a tap reports that
 * item's id to the optional listener; other item types leave the row untouched.
 */
package com.tordetor.app.ui.views.football.adapter.holders

import android.view.View
import com.tordetor.app.R
import com.tordetor.app.ui.views.football.FootballAdapterListener
import com.tordetor.app.ui.views.football.items.FootballRefreshItem
import com.tordetor.app.ui.views.football.items.FootballViewItem
import com.tordetor.app.ui.views.text.AppMediumButton

internal class FootballButtonViewHolder(itemView: View, private val callback: FootballAdapterListener?) : FootballBaseViewHolder(itemView) {

    private fun bindButton(item: FootballRefreshItem) {
        itemView.findViewById<AppMediumButton>(R.id.refreshButton)
                .apply {
                    // The listener is replaced on each bind, so a recycled holder reports the id
                    // of the item it last showed; with a null callback the tap does nothing.
                    setOnClickListener {
                        callback?.onRefreshClicked(item.id)
                    }
                }
    }

    override fun setData(item: FootballViewItem, position: Int, payloads: List<View?>?, shouldAnimate: Boolean) {
        if (item is FootballRefreshItem) {
            bindButton(item)
        }
    }
}
