/*
 * Wraps an inflated date_picker_item_disabled row. bind copies a UiDatePickerItem's number and day
 * labels into its two text views, reached through synthetic accessors on containerView.
 */
package com.tordetor.app.ui.views.picker

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tordetor.app.R
import com.tordetor.app.ui.common.UiDatePickerItem
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.date_picker_item_disabled.*

class DisabledDayViewHolder(override val containerView: View): LayoutContainer, RecyclerView.ViewHolder(containerView) {

    fun bind(uiDatePickerItem: UiDatePickerItem) {
        number_text_view.text = uiDatePickerItem.number
        day_text_view.text = uiDatePickerItem.day
    }

    companion object {
        fun create(viewGroup: ViewGroup): DisabledDayViewHolder {
            // attachToRoot is false because the RecyclerView attaches the view itself.
            val view = LayoutInflater
                .from(viewGroup.context)
                .inflate(R.layout.date_picker_item_disabled, viewGroup, false)
            return DisabledDayViewHolder(view)
        }
    }
}
