/*
 * Gives each carousel item horizontal margins and, when fitToScreen is set, also forces the item's
 * width from the display width and its height to match the parent.
 */
package com.tordetor.app.ui.views.common

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class CarouselItemDecoration(private val space: Int = 0, private val paddingOffset: Int = 0, private val fitToScreen: Boolean) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (fitToScreen) {
            var isFirst = false
            var isLast = false
            var itemWidth: Int
            val position = parent.getChildAdapterPosition(view)
            val itemCount = state.itemCount
            if (position == 0) {
                isFirst = true
            }

            if (position == itemCount - 1) {
                isLast = true
            }

            val displayWidth = parent.context.resources.displayMetrics.widthPixels
            // Middle items lose paddingOffset on both sides, first or last items on one side, and
            // a lone item on neither, while every width also loses four spaces; e.g. a 1080 px
            // display, paddingOffset 40 and space 8 give 968, 1008 or 1048.
            itemWidth = displayWidth - (paddingOffset * 2) - (space * 4)

            if (isFirst || isLast) {
                itemWidth = displayWidth - paddingOffset - (space * 4)
            }

            if (isFirst && isLast) {
                itemWidth = displayWidth - (space * 4)
            }

            val layoutParams = view.layoutParams
            layoutParams.width = itemWidth
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            view.layoutParams = layoutParams

            // First and last items get a double space on their outer side.
            outRect.left = if (isFirst) space * 2 else space
            outRect.right = if (isLast) space * 2 else space
        } else {
            outRect.left = space * 2
            outRect.right = space * 2
        }
    }
}
