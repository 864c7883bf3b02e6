/*
 * Defines the binding contract shared by the football list holders: each subclass gets an item,
 * its position, optional payloads and an animation flag.
 */
package com.tordetor.app.ui.views.football.adapter.holders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.tordetor.app.ui.views.football.items.FootballViewItem

abstract class FootballBaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun setData(item: FootballViewItem, position: Int, payloads: List<View?>? = null, shouldAnimate: Boolean = true)
}
