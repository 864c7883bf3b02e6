/*
 * Holds a header row: create inflates the header layout without attaching it to the parent, and
 * bind writes the HeaderItem's title into headerTitle. The holder keeps no state beyond its view,
 * so rebinding simply overwrites the text.
 */
package com.tordetor.app.ui.views.bookmakers

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.tordetor.app.R
import kotlinx.android.extensions.LayoutContainer

class HeaderViewHolder(override val containerView: View) :
    RecyclerView.ViewHolder(containerView), LayoutContainer {

    fun bind(headerItem: HeaderItem) {
        containerView.findViewById<TextView>(R.id.headerTitle).text = headerItem.title
    }

    companion object {
        fun create(viewGroup: ViewGroup): HeaderViewHolder {
            val view = LayoutInflater.from(viewGroup.context).inflate(
                R.layout.fragment_bookmakers_header_item,
                viewGroup, false
            )
            return HeaderViewHolder(view)
        }
    }
}
