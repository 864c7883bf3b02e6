/*
 * Shows the race times of one meeting in a horizontal list inflated from the time_picker layout,
 * with a previous and a next arrow on either side. setRaceTimes must come first: until it runs
 * there is no TimePickerAdapter, so the arrows do nothing and scrollToSelectedTime returns at
 * once. Each selection the adapter reports first resets the arrows, then scrolls the new time into
 * place, and only then reaches the caller's listener, which gets the sub-event id and time but not
 * the list position.
 */
package com.tordetor.app.ui.common

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.race.model.RaceSubeventState
import com.tordetor.app.R
import com.tordetor.app.ui.views.picker.TimePickerAdapter
import java.util.Date

/** The race times of a meeting in a row, between arrows to the previous and next race. */
class TimePickerView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /**
     * Replaced on each setRaceTimes call; both arrow listeners and updateArrows read it at the
     * moment they run.
     */
    private var adapter: TimePickerAdapter? = null

    init {
        orientation = HORIZONTAL
        LayoutInflater.from(context).inflate(R.layout.time_picker, this)
        findViewById<RecyclerView>(R.id.time_picker_list).layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        findViewById<View>(R.id.time_picker_previous).setOnClickListener {
            // Steps back one place only when the adapter reports an earlier time, so the arrow
            // never asks for a position before the first.
            adapter?.let { if (it.hasPrevious()) it.selectPosition(it.selectedPosition - 1) }
        }
        findViewById<View>(R.id.time_picker_next).setOnClickListener {
            adapter?.let { if (it.hasNext()) it.selectPosition(it.selectedPosition + 1) }
        }
    }

    fun setRaceTimes(selectedSubEventId: Long, raceTimes: List<RaceSubeventState>, listener: OnTimeSelectedListener) {
        // Clears isSelected on each passed item before the adapter gets them; these are the
        // caller's objects, changed in place, and the adapter is given selectedSubEventId to
        // choose from.
        raceTimes.forEach { it.isSelected = false }
        // Adapts the adapter's three-argument callback to this view's listener, which drops the
        // position.
        adapter = TimePickerAdapter(object : TimePickerAdapter.OnTimeSelectedListener {
            override fun onTimeSelected(subEventId: Long, position: Int, raceTime: Date?) {
                updateArrows()
                scrollToSelectedTime()
                listener.onTimeSelected(subEventId, raceTime)
            }
        }, raceTimes.toMutableList(), selectedSubEventId)
        findViewById<RecyclerView>(R.id.time_picker_list).adapter = adapter
        // Sets the arrows for the starting selection, since no selection callback has fired yet.
        updateArrows()
    }

    /** Brings the selected time to the middle of the row. */
    fun scrollToSelectedTime() {
        val position = adapter?.selectedPosition ?: return
        // A negative position means the adapter has no selected time, so nothing is scrolled.
        if (position < 0) return
        // The offset puts the selected item's start a third of the list's width from its left
        // edge; in a 900 px wide list it lands at 300 px.
        val list = findViewById<RecyclerView>(R.id.time_picker_list)
        (list.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(position, list.width / 3)
    }

    /**
     * INVISIBLE rather than GONE keeps each arrow's space, so the list does not shift when an
     * arrow hides.
     */
    private fun updateArrows() {
        findViewById<View>(R.id.time_picker_previous).visibility =
            if (adapter?.hasPrevious() == true) VISIBLE else INVISIBLE
        findViewById<View>(R.id.time_picker_next).visibility =
            if (adapter?.hasNext() == true) VISIBLE else INVISIBLE
    }

    interface OnTimeSelectedListener {
        fun onTimeSelected(selectedEventId: Long, timeString: Date?)
    }
}
