/*
 * Default scrolling helpers for a host of a RecyclerView. A child position is either reported as
 * checked to the listener, or set as the target of a smooth scroller that the linear layout
 * manager runs. scrollToView scrolls by the summed y offsets from a view up to the RecyclerView,
 * and implementers supply the listener, scroller, layout manager and list.
 */
package com.tordetor.app.ui.views.common

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

interface ChildSelector<T> {
    fun selectChild(position: Int, scroll: Boolean) {
        scrollController?.onItemChecked(position, true)
    }
    fun updateChildPosition(position: Int?) {
        if (position != null) {
            childViewHolder?.targetPosition = position
            try {
                layoutManager?.startSmoothScroll(childViewHolder)
            } catch (ioobe: Exception) {
                ioobe.printStackTrace()
            }
        }
    }
    val scrollController: OnItemCheckedListener?
    val childViewHolder: RecyclerView.SmoothScroller?
    val layoutManager: LinearLayoutManager?
    fun scrollToView(view: View?) {
        if (view != null) {
            // Sum the offsets of the view and its ancestors up to the RecyclerView
            var sum = 0f
            var newView: View? = view
            // Each y is relative to the view's parent, so a view at 40 inside a row at 300 scrolls
            // the list by 340.
            while (newView?.parent != null && newView !is RecyclerView) {
                sum += newView.y
                newView = newView.parent as? View
            }
            recyclerView.smoothScrollBy(0, sum.toInt())
        }
    }
    val recyclerView: RecyclerView
}
