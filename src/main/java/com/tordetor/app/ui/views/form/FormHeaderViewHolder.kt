/*
 * Binds a form section header by turning the item's title resource into text. Items that are not
 * headers are ignored, so the row keeps whatever it showed before.
 */
package com.tordetor.app.ui.views.form

import android.view.View
import com.tordetor.app.R
import com.tordetor.app.ui.football.detail.content.ContentTyped
import com.tordetor.app.ui.football.detail.content.HeaderItem
import com.tordetor.app.ui.views.text.AppMediumTextView
import com.tordetor.app.utils.common.AndroidResourceProvider

class FormHeaderViewHolder(
    itemView: View,
    private val resourceUtils: AndroidResourceProvider,
) : FormViewHolder(itemView) {

    private fun bindHeader(header: HeaderItem) {
        // The layout must contain this id, because the lookup result is used without a null check.
        itemView.findViewById<AppMediumTextView>(R.id.form_header_text).text =
            resourceUtils.getString(header.getTitleRes())
    }

    override fun bindItem(item: ContentTyped) {
        if (item is HeaderItem) {
            bindHeader(item)
        }
    }

}
