/*
 * Shows a section title row: bind passes only HeaderItem rows to bindHeader, which writes
 * headerTitle into headerTextView and aligns it to the text start.
 */
package com.tordetor.app.ui.views.league.header

import android.view.View
import com.tordetor.app.R
import com.tordetor.app.ui.views.banners.HeaderItem
import com.tordetor.app.ui.views.banners.ListItem
import com.tordetor.app.ui.views.banners.SportsViewType
import com.tordetor.app.ui.views.text.AppMediumTextView

internal open class HeaderViewHolder(itemView: View) : BaseItemHolder(itemView) {


    public override fun bind(item: ListItem,position: Int, viewType: SportsViewType?,animatedOdds: List<View>?,isPreferredBookmakerFunction:Boolean) {
        // The when has no else branch, so any other ListItem leaves the row untouched; viewType,
        // animatedOdds and the bookmaker flag go unused.
        when (item) {
            is HeaderItem -> bindHeader(item,position)
        }
    }


    open fun bindHeader(viewModel: HeaderItem,position: Int) {
        val headerItem = viewModel.headerTitle
        itemView.findViewById<AppMediumTextView>(R.id.headerTextView).text = headerItem
        itemView.findViewById<AppMediumTextView>(R.id.headerTextView).textAlignment =
            View.TEXT_ALIGNMENT_TEXT_START
    }
    }
