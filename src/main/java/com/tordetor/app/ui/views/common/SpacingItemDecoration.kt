/*
 * Gives each list item bottom spacing, except the last item, which gets it only when includeBottom
 * is set; the first item also gets top spacing when includeTop is set.
 */
package com.tordetor.app.ui.views.common

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpacingItemDecoration(private val spacing: Int, private val includeTop: Boolean = true, private val includeBottom: Boolean = true) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val count = parent.adapter?.itemCount ?: 0
        parent.getChildAdapterPosition(view).let { position ->
            val lastIndex = count - 1
            if (position == 0 && includeTop) {
                outRect.top = spacing
            }
            // Example with 3 items: positions 0 and 1 always get bottom spacing, and position 2
            // gets it only when includeBottom is set.
            if (position == lastIndex && includeBottom || position != lastIndex) {
                outRect.bottom = spacing
            }
        }
    }
}
