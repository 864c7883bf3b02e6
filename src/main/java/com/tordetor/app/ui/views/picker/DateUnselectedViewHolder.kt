/*
 * Shows one date cell in its unselected look and reports taps upward. The companion create
 * inflates the unselected layout, and the adapter calls bind each time the holder is reused. Each
 * bind rewrites both texts and replaces the click listener with one that passes that item's date
 * to datePicked.
 */
package com.tordetor.app.ui.views.picker

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tordetor.app.R
import com.tordetor.app.ui.common.UiDatePickerItem
import com.tordetor.app.ui.views.text.AppMediumTextView
import com.tordetor.app.ui.views.text.AppRegularTextView
import kotlinx.android.extensions.LayoutContainer
import java.util.Date

class DateUnselectedViewHolder(override val containerView: View, private val datePicked: (Date) -> Unit) :
    RecyclerView.ViewHolder(containerView), LayoutContainer {

    fun bind(uiDatePickerItem: UiDatePickerItem) {
        containerView.findViewById<AppMediumTextView>(R.id.number_text_view).text = uiDatePickerItem.number
        containerView.findViewById<AppRegularTextView>(R.id.day_text_view).text = uiDatePickerItem.day

        itemView.setOnClickListener {
            datePicked(uiDatePickerItem.date)
        }
    }

    companion object {
        fun create(viewGroup: ViewGroup, datePicked: (Date) -> Unit): DateUnselectedViewHolder {
            val inflater = LayoutInflater.from(viewGroup.context)
            // Inflating with attachToRoot false lets RecyclerView attach the view itself when the
            // holder is shown.
            val view = inflater.inflate(R.layout.date_picker_item_unselected, viewGroup, false)
            return DateUnselectedViewHolder(view, datePicked)
        }
    }
}
