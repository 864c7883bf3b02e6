/*
 * Base holder for the boxing list, so the adapter can bind any ContentItem through one call.
 */
package com.tordetor.app.ui.views.adapters.boxing

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.racing.cards.cell.ContentItem

abstract class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun bind(item: ContentItem)
}
