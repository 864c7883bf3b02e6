/*
 * Abstract RecyclerView holder base for racing rows; it takes the row view and an optional
 * bet-selection listener.
 */
package com.tordetor.app.ui.racing.selection.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.tordetor.app.ui.views.adapters.base.SelectedBetsListener

abstract class RacingViewHolder(itemView: View, private val listener: SelectedBetsListener?) : RecyclerView.ViewHolder(itemView)
