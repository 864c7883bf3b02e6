package com.tordetor.app.ui.views.dravenor

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.accessibility.AccessibilityHelper
import com.tordetor.app.R
import com.tordetor.app.ui.views.adapters.dravenor.DraveNorAdapter.AdapterActionListener
import com.tordetor.app.ui.views.text.AppMediumTextView
import com.tordetor.domain.model.bookmaker.DraveNorBookmaker

class LoadMoreViewHolder(itemView: View, val listener: AdapterActionListener) :
    RecyclerView.ViewHolder(itemView) {

    /**
     * The listener is replaced on each bind so a recycled holder reports the bookmaker it now
     * shows. A tap with no bookmaker reports nothing.
     */
    fun bind(bookmaker: DraveNorBookmaker?) {
        itemView.findViewById<AppMediumTextView>(R.id.loadMoreButton)?.apply {
            setOnClickListener { bookmaker?.let { listener.onBookmakerSelected(it) } }
            AccessibilityHelper.setViewDescription(
                this,
                "loadMoreCta"
            )
        }
    }
}
