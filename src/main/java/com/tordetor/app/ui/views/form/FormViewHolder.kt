/*
 * Base class for the form row holders: callers hand any ContentTyped to bindItem, and the
 * subclasses shown here bind only the type they expect.
 */
package com.tordetor.app.ui.views.form

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.tordetor.app.ui.football.detail.content.ContentTyped

abstract class FormViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun bindItem(item: ContentTyped)
}
