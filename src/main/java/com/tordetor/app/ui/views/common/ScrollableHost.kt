/*
 * Default scrolling for a host of a linear RecyclerView. scrollTo forwards a position and the
 * smooth flag to the check listener. scrollToSelected either starts the implementer's smooth
 * scroller toward the position, or jumps so the item sits at the top with offset 0.
 */
package com.tordetor.app.ui.views.common

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

interface ScrollableHost<Parent, Children> {
    fun scrollTo(position: Int, smooth: Boolean) {
        getScrollController()?.onItemChecked(position, smooth)
    }
    fun getScrollController(): OnItemCheckedListener?
    fun getViewHolder(): RecyclerView.SmoothScroller?
    fun getLayoutManager(): LinearLayoutManager?

    fun scrollToSelected(position: Int?, smooth: Boolean) {
        if (position != null) {
            getViewHolder()?.targetPosition = position
            try {
                if (smooth)
                    getLayoutManager()?.startSmoothScroll(getViewHolder())
                else
                    getLayoutManager()?.scrollToPositionWithOffset(position, 0)
            } catch (ioobe: Exception) {
                ioobe.printStackTrace()
            }
        }
    }
}
