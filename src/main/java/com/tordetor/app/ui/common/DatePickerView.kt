/*
 * DatePickerView wraps a horizontal RecyclerView of DatePickerItem rows and keeps the adapter's
 * selected day in view. setItems must run first, because it creates the adapter, with this view as
 * its listener, and every other method does nothing while adapter is null. scrollToSelected passes
 * the selected index to ensureVisible. ensureVisible either only selects the item, centres or
 * clicks a visible item, or smooth-scrolls and waits for the list to go idle. Selections reported
 * by the adapter rerun that path and are then forwarded to the outer listener.
 */
package com.tordetor.app.ui.common

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.text.DateUtils as DateFormatter
import com.tordetor.app.R
import com.tordetor.app.ui.views.picker.DatePickerAdapter
import com.tordetor.app.ui.views.picker.DatePickerItem
import com.tordetor.app.ui.views.picker.DatePickerListener

class DatePickerView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs),
    DatePickerListener {

    var adapter: DatePickerAdapter? = null
    private var listener: DatePickerListener? = null


    init {
        initView(context)
    }

    private fun scrollToItem(position: Int, click: Boolean) {
        // findViewByPosition returns null for a position with no attached view, so nothing happens
        // for such an item.
        findViewById<RecyclerView>(R.id.ok)?.layoutManager?.findViewByPosition(position)?.let {
            findViewById<RecyclerView>(R.id.ok)?.stopScroll()
            if (click) {
                it.tag = true
                it.performClick()
            } else {
                // offset that centres the item inside the list
                val dx = it.x - ((findViewById<RecyclerView>(R.id.ok)?.width ?: 0) / 2 - it.width / 2)
                // Example: in a list 1000 px wide, an item 200 px wide at x=100 gives dx = 100 -
                // (500 - 100) = -300, so the list scrolls back until the item starts at x=400, its
                // centred place.
                findViewById<RecyclerView>(R.id.ok)?.smoothScrollBy(dx.toInt(), 0)
            }
        }
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.date_picker, this)
        // The listener removes itself on its first call, so the selected day is scrolled to once
        // the list has a size and not on every later layout.
        findViewById<RecyclerView>(R.id.ok)?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                findViewById<RecyclerView>(R.id.ok)?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                scrollToSelected()
            }
        })
    }

    private fun ensureVisible(index: Int, select: Boolean) {
        // Only indices from 0 to itemCount - 1 go on; anything else, or a missing adapter, returns
        // with no change.
        if (index < 0 || index >= (adapter?.itemCount ?: 0)) {
            return
        }
        adapter?.notifyDataSetChanged()
        val firstVisible =
            (findViewById<RecyclerView>(R.id.ok)?.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: RecyclerView.NO_POSITION
        val lastVisible =
            (findViewById<RecyclerView>(R.id.ok)?.layoutManager as? LinearLayoutManager)?.findLastVisibleItemPosition() ?: RecyclerView.NO_POSITION
        // Both ends at NO_POSITION means no child is laid out, so the selection is stored without
        // scrolling.
        if (firstVisible == RecyclerView.NO_POSITION && lastVisible == RecyclerView.NO_POSITION) {
            // rv potentially not laid out yet
            if (select) {
                adapter?.selectPosition(index)
            }
            return
        }
        if (firstVisible <= index && lastVisible >= index) {
            scrollToItem(index, select)
        } else {
            // The item is off screen: smooth-scroll to it first, then centre or click it once
            // scrolling stops.
            scrollWhenIdle(if (index < 0) 0 else if (index > (adapter?.itemCount ?: 0)) adapter?.itemCount ?: 0 else index, index, select)
        }
    }

    private fun scrollWhenIdle(position: Int, index: Int, click: Boolean) {
        findViewById<RecyclerView>(R.id.ok)?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // This removes every scroll listener on the list, so the idle handler runs
                    // only once.
                    findViewById<RecyclerView>(R.id.ok)?.clearOnScrollListeners()
                    scrollToItem(index, click)
                }
            }
        })
        // Posting defers the scroll until after the current pass of the message loop.
        findViewById<RecyclerView>(R.id.ok)?.post { findViewById<RecyclerView>(R.id.ok)?.smoothScrollToPosition(position) }
    }

    private fun refresh() {
        scrollToSelected()
    }

    override fun onItemSelected(item: DatePickerItem?, click: Boolean) {
        refresh()
        listener?.onItemSelected(item, click)
    }

    fun hasNoAdapter(): Boolean = adapter == null


    fun scrollToSelected() {
        adapter?.getSelectedIndex()?.let { ensureVisible(it, adapter?.consumeSelectionChanged() ?: false) }
    }

    fun selectDate(date: String, click: Boolean) {
        val index: Int? = adapter?.indexOfDay(date)
        index?.let {
            // A hidden picker is not scrolled; the day is selected directly and the listener is
            // told with click false.
            if (visibility == VISIBLE) {
                ensureVisible(it, click)
            } else {
                findViewById<RecyclerView>(R.id.ok)?.post { findViewById<RecyclerView>(R.id.ok)?.clearOnScrollListeners() }
                setSelectedPosition(it)
                listener?.onItemSelected(adapter?.getItemAt(it), false)
            }
        }
    }

    fun setItems(items: MutableList<DatePickerItem>, unavailableAll: Boolean, datePickerAdapterListener: DatePickerListener) {
        listener = datePickerAdapterListener
        adapter = DatePickerAdapter(items, unavailableAll, this)
        findViewById<RecyclerView>(R.id.ok)?.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.ok)?.adapter = adapter
        refresh()
    }

    /**
     * A null selected date counts as valid.
     */
    fun isSelectedDateInvalid(): Boolean =
        if (adapter?.getSelectedDate() != null) !DateFormatter.isValidDate(adapter?.getSelectedDate()) else false

    fun setDisabledDates(daysWithData: MutableList<String>?) {
        adapter?.setDaysWithData(daysWithData)
    }

    val selectedItem: DatePickerItem?
        get() = adapter?.getSelectedItem()

    val selectedPosition: Int
        get() = adapter?.getSelectedIndex() ?: -1

    fun setSelectedPosition(position: Int) {
        adapter?.selectItem(position, false)
    }
}
