package com.tordetor.app.ui.common

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.model.NewDatePickerItem
import com.tordetor.app.ui.views.picker.NewDatePickerAdapter
import java.util.Date

/**
 * The football coupon's strip of days. The list it is given marks one day SELECTED; a tap on
 * another day is handed to the setup callback, which selects it upstream and sends the new list.
 */
class NewDatePickerView(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {

    private var pickerAdapter: NewDatePickerAdapter? = null

    init {
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
    }

    /** The day picked or last submitted as selected; the adapter's list takes it after its diff. */
    private var selectedDate: Date? = null

    val selectedItem: UiDatePickerItem?
        get() = pickerAdapter?.currentList?.firstOrNull { it.date == selectedDate }
            ?: pickerAdapter?.currentList?.firstOrNull { it.state == NewDatePickerItem.DatePickerState.SELECTED }

    fun setup(onDatePicked: (Date) -> Unit) {
        pickerAdapter = NewDatePickerAdapter({ date -> selectedDate = date; onDatePicked(date) }) { }
        adapter = pickerAdapter
    }

    fun setItems(items: List<UiDatePickerItem>) {
        selectedDate = items.firstOrNull { it.state == NewDatePickerItem.DatePickerState.SELECTED }?.date
        pickerAdapter?.submitList(items)
    }

    fun scrollToSelectedItem() {
        val index = pickerAdapter?.currentList?.indexOfFirst { it.state == NewDatePickerItem.DatePickerState.SELECTED } ?: -1
        if (index >= 0) scrollToPosition(index)
    }
}
