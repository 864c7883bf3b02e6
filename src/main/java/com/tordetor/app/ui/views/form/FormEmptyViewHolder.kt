/*
 * A form row holder whose bind does nothing, leaving the inflated layout unchanged.
 */
package com.tordetor.app.ui.views.form

import android.view.View
import com.tordetor.app.ui.football.detail.content.ContentTyped

class FormEmptyViewHolder(itemView: View) : FormViewHolder(itemView) {

    override fun bindItem(item: ContentTyped) {}

}
