/*
 * Base RecyclerView holder; its open bind accepts any data, position and count, and does nothing.
 */
package com.tordetor.app.ui.views.market.holders

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseMarketViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    open fun bind(data: Any, position: Int, count: Int) {}

}
