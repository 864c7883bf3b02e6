/*
 * A view holder that only wraps its row view and binds no data.
 */
package com.tordetor.app.ui.football.detail

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class PlaceholderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
