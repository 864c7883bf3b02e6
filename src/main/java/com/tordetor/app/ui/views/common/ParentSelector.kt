/*
 * Default selection logic for a list of expandable parents. parentSelected toggles a parent: it
 * either collapses the parent and reports it as unchecked, or selects it after a possible delay.
 * Selection state lives in the ExpandableRecyclerAdapter the implementer returns, and check events
 * go to the OnItemCheckedListener. A smooth scroller on the layout manager brings the selected
 * position into view.
 */
package com.tordetor.app.ui.views.common

import android.os.Handler
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

interface ParentSelector<ParentType, ChildrenType> {
    fun updateParentPosition(position: Int?) {
        if (position != null) {
            getParentViewHolder()?.targetPosition = position
            try {
                getLayoutManager()?.startSmoothScroll(getParentViewHolder())
            } catch (ioobe: Exception) {
                ioobe.printStackTrace()
            }
        }
    }
    fun getSelectionController(): ExpandableRecyclerAdapter<ParentType, ChildrenType>?
    fun getScrollController(): OnItemCheckedListener?
    fun getParentViewHolder(): RecyclerView.SmoothScroller?
    fun getLayoutManager(): LinearLayoutManager?
    fun clearSelection() {
        getSelectionController()?.rebuild()
    }
    fun parentSelected(parentPosition: Int, position: Int, id: Long, updateParent: Boolean, collapseOthers: Boolean = true, keepSelected: Boolean = false): Boolean {
        val newState: Boolean
        // A parent already matching this position and id is deselected, unless keepSelected forces
        // it to be selected again. The returned value is the new selected state.
        if (getSelectionController()?.isStateMatching(position, id) == true && !keepSelected) {
            deselectParent(position)
            newState = false
        } else {
            selectParentDelayed(position, id, updateParent, collapseOthers)
            newState = true
        }
        return newState
    }

    private fun selectParentDelayed(
        position: Int,
        id: Long,
        updateParent: Boolean,
        collapseOthers: Boolean
    ) {
        // Collapse expanded parents first and delay the selection meanwhile
        val timeDelay = if (collapseOthers && getSelectionController()?.isAnyExpanded() == true) {
            getSelectionController()?.clearExpandedIds()
            300L
        } else 0L

        // When others were collapsed, the selection waits 300 ms. Otherwise it is posted with no
        // delay, but it still runs on a later pass of the current thread's looper.
        Handler().postDelayed({
            getSelectionController()?.setItemState(position, id)
            getScrollController()?.onItemChecked(position, true)
            if (updateParent)
                updateParentPosition(position)
        }, timeDelay)
    }

    private fun deselectParent(position: Int) {
        getSelectionController()?.collapseItem(position)
        getScrollController()?.onItemChecked(position, false)
    }
}
