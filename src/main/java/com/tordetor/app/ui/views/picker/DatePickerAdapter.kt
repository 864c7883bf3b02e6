/*
 * Renders a row of DatePickerItem days and decides at bind time whether each day can be picked. It
 * then shows one of three overlaid layouts: unavailable, selected or unselected. Selection lives
 * in each item's isSelected flag. selectItem moves the flag, notifies both rows and calls the
 * listener. selectPosition moves it silently and raises a flag that consumeSelectionChanged reads
 * once.
 */
package com.tordetor.app.ui.views.picker

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.text.DateUtils as DateFormatter
import app.ui.accessibility.AccessibilityHelper
import app.util.date.isTomorrow
import com.tordetor.app.R
import com.tordetor.app.ui.views.text.AppMediumTextView
import com.tordetor.app.ui.views.text.AppRegularTextView
import java.util.Date

class DatePickerAdapter(
    private var items: List<DatePickerItem>,
    private val unavailableAll: Boolean,
    private val listener: DatePickerListener?
) :
    RecyclerView.Adapter<DatePickerAdapter.DatePickerViewHolder>() {

    /**
     * Filled on the first bind from the today item. It then follows the today row's date each time
     * that row binds; selectItem never changes it.
     */
    private var selectedDate: Date? = null
    private var selectionChanged = false
    private var daysWithData: List<String>? = null

    inner class DatePickerViewHolder(val view: View) : RecyclerView.ViewHolder(view)

    /**
     * first throws NoSuchElementException when no item has isToday, so today must be in the list
     * before the first bind.
     */
    private val defaultDate: Date
        get() = items.first { it.isToday }.date


    fun getItemAt(index: Int?): DatePickerItem? {
        return if (index == null) null else if (index < items.size) items[index] else null
    }

    fun getSelectedIndex(): Int? {
        // selectItem and selectPosition clear the current flag before setting a new one, so this
        // normally finds the single selected day.
        val index = items.indexOfFirst { it.isSelected }
        return if (index < 0) null else index
    }

    fun indexOfDay(day: String?): Int? {
        val index = items.indexOfFirst { item -> item.dateKey == day }
        return if (index < 0) null else index
    }

    fun getSelectedItem(): DatePickerItem? {
        return getItemAt(getSelectedIndex())
    }

    fun getSelectedDate(): Date? = selectedDate

    /**
     * Moves the flag without notifying the RecyclerView, so the rows redraw only on a later
     * rebind; out-of-range positions are ignored.
     */
    fun selectPosition(position: Int) {
        if (position < items.size && position >= 0) {
            this.getSelectedItem()?.isSelected = false
            this.getItemAt(position)?.isSelected = true
            selectionChanged = true
        }
    }

    fun consumeSelectionChanged(): Boolean {
        // apply returns its receiver, the value read before the block runs. A true flag is
        // therefore reported once, and the next call returns false.
        return selectionChanged.apply {
            selectionChanged = false
        }
    }

    override fun onBindViewHolder(holder: DatePickerViewHolder, position: Int) {
        val item = items[position]
        val day = item.day
        val number = item.number
        holder.itemView.findViewById<AppMediumTextView>(R.id.numberSelected).text = number
        holder.itemView.findViewById<AppMediumTextView>(R.id.numberUnselected).text = number
        holder.itemView.findViewById<AppMediumTextView>(R.id.numberUnavailable).text = number
        holder.itemView.findViewById<AppRegularTextView>(R.id.daySelected).text = day
        holder.itemView.findViewById<AppRegularTextView>(R.id.dayUnselected).text = day
        holder.itemView.findViewById<AppRegularTextView>(R.id.dayUnavailable).text = day

        this.selectedDate = this.selectedDate ?: this.defaultDate

        // The today row pulls selectedDate back to its own date, so the before and equals checks
        // below compare against today.
        if (item.isToday && !DateFormatter.isSameDay(item.date, this.selectedDate)) {
            this.selectedDate = item.date
        }

        AccessibilityHelper.applyConditionDescription(
            holder.itemView,
            mapOf(
                DateFormatter.isSameDay(item.date, DateFormatter.addDaysAndWeeks(0, 0)) to "todayDatePicker",
                DateFormatter.isSameDay(item.date, DateFormatter.addDaysAndWeeks(-1, 0)) to "dayBeforeDatePicker",
                DateFormatter.isSameDay(item.date, DateFormatter.addDaysAndWeeks(1, 0)) to "dayAfterDatePicker"
            )
        )

        // Whether the day can be picked
        item.status =
            if (item.hasData) {
                // Checks run in order and the first match wins; a day with data is always
                // pickable.
                true
            } else if (item.date.before(this.selectedDate)) {
                !item.isDisabled
            } else if (item.date == this.selectedDate) {
                // Date equality is exact to the millisecond.
                true
            } else if (item.date.isTomorrow()) {
                true
            } else if (unavailableAll) {
                false
            } else {
                // A null daysWithData makes every remaining day available. Otherwise a later day
                // whose compact key is missing from the list becomes unavailable.
                isAvailable(item.date, this.daysWithData)
            }

        // Exactly one of the three layouts is visible, and unavailable takes precedence over
        // selected.
        if (item.status == false) {
            holder.itemView.findViewById<ConstraintLayout>(R.id.selectedView).visibility = View.INVISIBLE
            holder.itemView.findViewById<ConstraintLayout>(R.id.unselectedView).visibility = View.INVISIBLE
            holder.itemView.findViewById<ConstraintLayout>(R.id.unavailableView).visibility = View.VISIBLE
        } else if (item.isSelected) {
            holder.itemView.findViewById<ConstraintLayout>(R.id.selectedView).visibility = View.VISIBLE
            holder.itemView.findViewById<ConstraintLayout>(R.id.unselectedView).visibility = View.INVISIBLE
            holder.itemView.findViewById<ConstraintLayout>(R.id.unavailableView).visibility = View.INVISIBLE
        } else {
            holder.itemView.findViewById<ConstraintLayout>(R.id.selectedView).visibility = View.INVISIBLE
            holder.itemView.findViewById<ConstraintLayout>(R.id.unselectedView).visibility = View.VISIBLE
            holder.itemView.findViewById<ConstraintLayout>(R.id.unavailableView).visibility = View.INVISIBLE
        }

        holder.view.setOnClickListener { view ->
            var forceClicked = false
            // A Boolean tag makes this click select even an unavailable day; clearing the tag
            // limits that to one click.
            if (view.tag is Boolean) {
                view.tag = null
                forceClicked = true
            }

            if (item.status == true || forceClicked) {
                // Falls back to layoutPosition when adapterPosition is NO_POSITION, so a tap
                // during pending adapter updates still selects a row.
                selectItem(
                    if (holder.adapterPosition != RecyclerView.NO_POSITION)
                        holder.adapterPosition
                    else
                        holder.layoutPosition,
                    true
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DatePickerViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(
            R.layout.content_date_picker_item,
            parent,
            false
        )
        return DatePickerViewHolder(view)
    }

    override fun getItemCount(): Int = items.size

    fun selectItem(position: Int, fromUser: Boolean) {
        if (position < items.size && position >= 0) {
            // The old row is notified before its flag is cleared. It rebinds on the next layout
            // pass, when the flag is already false.
            getSelectedIndex()?.let {
                notifyItemChanged(it)
            }
            getSelectedItem()?.isSelected = false

            val item = getItemAt(position)
            item?.isSelected = true
            notifyItemChanged(position)
            listener?.onItemSelected(item, fromUser)
        }
    }

    fun setDaysWithData(days: List<String>?) {
        daysWithData = days
        notifyDataSetChanged()
    }

    private fun isAvailable(date: Date, daysWithData: List<String>?) =
        daysWithData?.contains(DateFormatter.formatCompactDateSafe(date)) ?: true
}
