/*
 * Lists picker dates as RecyclerView rows and chooses one of three holders from each item's state.
 * Lists submitted to this ListAdapter are diffed with DIFF_CALLBACK, and after each change the new
 * list is forwarded to onListChanged. Only the unselected holder is given datePicked, so the
 * caller hears about taps only from unselected cells.
 */
package com.tordetor.app.ui.views.picker

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.model.NewDatePickerItem.DatePickerState
import com.tordetor.app.ui.common.UiDatePickerItem
import java.util.Date

class NewDatePickerAdapter(
    private val datePicked: (Date) -> Unit,
    private val onListChanged: (MutableList<UiDatePickerItem>) -> Unit
) :
    ListAdapter<UiDatePickerItem, RecyclerView.ViewHolder>(DIFF_CALLBACK) {

    override fun onCurrentListChanged(previousList: MutableList<UiDatePickerItem>, currentList: MutableList<UiDatePickerItem>) {
        onListChanged(currentList)
    }

    // View types: 1 = selected, 2 = unselected, 3 = disabled
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position).state) {
            DatePickerState.SELECTED -> 1
            DatePickerState.UNSELECTED -> 2
            DatePickerState.DISABLED -> 3
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val datePickerItem = getItem(position)

        // The cast relies on holder.itemViewType having come from getItemViewType for the same
        // state; a type outside 1 to 3 binds nothing.
        when (holder.itemViewType) {
            1 -> (holder as SelectedDayViewHolder).bind(datePickerItem)
            2 -> (holder as DateUnselectedViewHolder).bind(datePickerItem)
            3 -> (holder as DisabledDayViewHolder).bind(datePickerItem)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            1 -> SelectedDayViewHolder.create(parent)
            2 -> DateUnselectedViewHolder.create(parent, datePicked)
            3 -> DisabledDayViewHolder.create(parent)
            else -> {
                // Any type besides the three that getItemViewType returns is rejected here.
                throw IllegalArgumentException("Invalid view type")
            }
        }
    }

    companion object {
        private val DIFF_CALLBACK: DiffUtil.ItemCallback<UiDatePickerItem> = object : DiffUtil.ItemCallback<UiDatePickerItem>() {
            override fun areItemsTheSame(oldItemUi: UiDatePickerItem, newItemUi: UiDatePickerItem): Boolean {
                // Rows are matched by date alone, so an item whose state changes keeps its row and
                // is rebound rather than removed and inserted.
                return oldItemUi.date == newItemUi.date
            }

            override fun areContentsTheSame(oldItemUi: UiDatePickerItem, newItemUi: UiDatePickerItem): Boolean {
                // Whole-item equality decides rebinding, so a change in state or text produces a
                // change event for that row.
                return oldItemUi == newItemUi
            }
        }
    }
}
