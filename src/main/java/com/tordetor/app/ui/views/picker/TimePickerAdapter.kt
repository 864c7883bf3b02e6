/*
 * Shows race subevent start times as a picker with at most one item highlighted. Selection is kept
 * in two places that must agree: selectedPosition and each RaceSubeventState's isSelected flag,
 * which onBindViewHolder reads to choose the bold or regular text. The constructor preselects by
 * subevent id. After that, taps and selectPosition both clear the old item, mark the new one,
 * refresh both rows and report the choice to the listener. hasPrevious and hasNext let callers
 * step the selection from the arrow buttons.
 */
package com.tordetor.app.ui.views.picker

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.race.model.RaceSubeventState
import com.tordetor.app.R
import com.tordetor.app.ui.views.text.AppBoldTextView
import com.tordetor.app.ui.views.text.AppRegularTextView
import java.util.Date

class TimePickerAdapter(private val listener: OnTimeSelectedListener?, private val items: MutableList<RaceSubeventState>, subEventId: Long) :
    RecyclerView.Adapter<TimePickerAdapter.TimeViewHolder>() {

    /**
     * A value of -1 means nothing is selected. It stays -1 if the constructor finds no matching
     * subevent id.
     */
    var selectedPosition = -1
        private set

    init {
        selectBySubEventId(subEventId)
    }

    fun hasPrevious(): Boolean {
        return selectedPosition > 0
    }

    fun hasNext(): Boolean {
        // With -1 and a non-empty list this is true. With five items and position 4 it is false.
        return selectedPosition < items.size - 1
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: TimeViewHolder, position: Int) {
        val raceSubeventState = items[holder.adapterPosition]
        val timeText = raceSubeventState.raceTimeAsHHMM
        holder.itemView.findViewById<AppBoldTextView>(R.id.title_text_selected).text = timeText
        holder.itemView.findViewById<AppRegularTextView>(R.id.title_text_unselected).text = timeText

        // Both views are hidden first because holders are reused and may still show the previous
        // item's state.
        holder.itemView.findViewById<AppBoldTextView>(R.id.title_text_selected).visibility = View.INVISIBLE
        holder.itemView.findViewById<AppRegularTextView>(R.id.title_text_unselected).visibility = View.INVISIBLE

        if (raceSubeventState.isSelected) {
            holder.itemView.findViewById<AppBoldTextView>(R.id.title_text_selected).visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<AppRegularTextView>(R.id.title_text_unselected).visibility = View.VISIBLE
        }

        raceSubeventState.positionInAdapter = holder.adapterPosition
        holder.itemView.tag = raceSubeventState

        holder.itemView.setOnClickListener {
            findSelectedItem()?.isSelected = false
            notifyItemChanged(selectedPosition)

            // adapterPosition can be NO_POSITION while an update is pending, so the layout
            // position is used in that case.
            selectedPosition = if (holder.adapterPosition != RecyclerView.NO_POSITION) holder.adapterPosition else holder.layoutPosition

            raceSubeventState.isSelected = true
            notifyItemChanged(selectedPosition)

            listener?.onTimeSelected(raceSubeventState.subEventId, holder.adapterPosition, raceSubeventState.raceTime)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimeViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.content_time_picker_item, parent, false)
        val arrowButtonsWidth = parent.context.resources.getDimension(R.dimen.time_picker_arrow_buttons).toInt()

        // Three items fit in the space between the two arrow buttons
        val displaymetrics = itemView.context.resources.displayMetrics
        // For example, a 1080 px screen with 60 px arrow buttons gives (1080 - 120) / 3 = 320 px
        // per item.
        val width = (displaymetrics.widthPixels - (2 * arrowButtonsWidth)) / 3
        itemView.layoutParams.width = width
        return TimeViewHolder(itemView)
    }

    fun selectPosition(position: Int) {
        // Without a listener, or when position is past the end, nothing changes. A tap, by
        // contrast, still selects even with a null listener.
        if (listener != null && position < items.size) {
            findSelectedItem()?.isSelected = false
            notifyItemChanged(selectedPosition)
            selectedPosition = position

            val selectedHour = items[position]
            selectedHour.isSelected = true

            listener.onTimeSelected(selectedHour.subEventId, position, selectedHour.raceTime)
            notifyItemChanged(selectedPosition)
        }
    }

    private fun findSelectedItem(): RaceSubeventState? {
        return if (selectedPosition >= 0) {
            items[selectedPosition]
        } else null
    }

    private fun selectBySubEventId(subEventId: Long) {
        for (raceSubeventState in items) {
            if (raceSubeventState.subEventId == subEventId) {
                // indexOf finds the first equal element. break keeps the first matching subevent
                // as the only one marked selected.
                selectedPosition = items.indexOf(raceSubeventState)
                items[selectedPosition].isSelected = true
                break
            }
        }
    }

    interface OnTimeSelectedListener {
        fun onTimeSelected(subEventId: Long, position: Int, raceTime: Date?)
    }

    class TimeViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
