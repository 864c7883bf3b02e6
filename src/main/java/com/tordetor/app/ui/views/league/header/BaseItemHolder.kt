/*
 * Sets the contract for RecyclerView holders: a subclass renders a ListItem at a position, with an
 * optional view type, extra child views and a star-hiding flag that defaults to true.
 */
package com.tordetor.app.ui.views.league.header

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.tordetor.app.ui.views.banners.ListItem
import com.tordetor.app.ui.views.banners.SportsViewType

abstract class BaseItemHolder (
    itemView: View
) : RecyclerView.ViewHolder(itemView) {
    abstract fun bind(
        item: ListItem,
        position: Int,
        type: SportsViewType? = null,
        list: List<View>? = null,
        hideStar: Boolean = true
    )
}
