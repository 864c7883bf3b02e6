/*
 * A LinearLayoutManager whose smooth scrolls end with the target item centered in the RecyclerView
 * rather than just brought into view. Each smoothScrollToPosition call builds a fresh
 * CenterSmoothScroller and hands it the position.
 */
package com.tordetor.app.ui.common

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

class CenterLayoutManager : LinearLayoutManager {

    constructor(context: Context, orientation: Int, reverseLayout: Boolean) : super(context, orientation, reverseLayout)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State, position: Int) {
        // NO_POSITION is ignored, so no scroller starts.
        if (position == RecyclerView.NO_POSITION) return
        val smoothScroller = CenterSmoothScroller(recyclerView.context)
        smoothScroller.setTargetPosition(position)
        startSmoothScroll(smoothScroller)
    }

    // Scrolls so that the target view's center lines up with the center of the parent.
    private class CenterSmoothScroller(context: Context) : LinearSmoothScroller(context) {

        /**
         * Returns the shift that moves the view center onto the box center, ignoring
         * snapPreference. Example: box 0..1000 and view 100..300 give 0 + 500 - (100 + 100) = 300;
         * odd widths round down.
         */
        override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int {
            return boxStart + (boxEnd - boxStart) / 2 - (viewStart + (viewEnd - viewStart) / 2)
        }
    }

}
