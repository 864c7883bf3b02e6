/*
 * Scrolls the implementer's linear RecyclerView to a selected position, by default smoothly
 * through its own smooth scroller, and otherwise by jumping the item to the top edge. A null
 * position does nothing, and exceptions from the scroll are printed, not thrown.
 */
package com.tordetor.app.ui.views.common

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

interface ScrollableSelector<Parent, Children> {
    fun getScrollController(): OnItemCheckedListener?
    fun getLayoutManager(): LinearLayoutManager?
    fun getParentViewHolder(): RecyclerView.SmoothScroller?

    fun scrollToSelected(position: Int?, smooth: Boolean = true) {
        if (position != null) {
            getParentViewHolder()?.targetPosition = position
            try {
                if (smooth)
                    getLayoutManager()?.startSmoothScroll(getParentViewHolder())
                else
                    getLayoutManager()?.scrollToPositionWithOffset(position, 0)
            } catch (ioobe: Exception) {
                ioobe.printStackTrace()
            }
        }
    }
}
