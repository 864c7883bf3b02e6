/*
 * Binds a boxing header row by putting the BoxingHeaderCellViewModel's text into the header view;
 * any other item type is ignored and the view keeps its earlier text.
 */
package com.tordetor.app.ui.views.adapters.boxing

import android.view.View
import app.racing.cards.cell.ContentItem
import com.tordetor.app.R
import com.tordetor.app.ui.boxing.cell.BoxingHeaderCellViewModel
import com.tordetor.app.ui.views.text.AppRegularTextView

class HeaderViewHolder(itemView: View) : ItemViewHolder(itemView) {

    override fun bind(item: ContentItem) {
        when (item) {
            is BoxingHeaderCellViewModel -> bindHeader(item)
        }
    }

    private fun bindHeader(boxingHeaderCellViewModel: BoxingHeaderCellViewModel) {
        this.itemView.findViewById<AppRegularTextView>(R.id.headerTextView).text = boxingHeaderCellViewModel.text
    }
}
