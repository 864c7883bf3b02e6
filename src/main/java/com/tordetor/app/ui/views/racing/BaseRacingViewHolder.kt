/*
 * Base RecyclerView holder for racing rows: subclasses bind a RacingItem, with an optional list of
 * views as payloads.
 */
package com.tordetor.app.ui.views.racing

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.tordetor.app.ui.racing.content.RacingItem

abstract class BaseRacingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    abstract fun bind(item: RacingItem, payloads: List<View>? = null)
}
