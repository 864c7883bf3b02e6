/*
 * Adds spacing between RecyclerView items along one axis. getItemOffsets puts the start and end
 * values from computeOffsets into left and right for HORIZONTAL, or top and bottom for VERTICAL.
 * Any other orientation leaves outRect unchanged. All inputs are in dp and are converted with the
 * system display density.
 */
package com.tordetor.app.ui.main.home

import android.content.res.Resources
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A null startSpacing or endSpacing turns off the special first-item or last-item case.
 */
class ItemSpacingDecoration(
    private val spacing: Float,
    private val startSpacing: Float? = null,
    private val endSpacing: Float? = null,
    private val orientation: Int,
    private val includeEdge: Boolean = false
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val (itemSpacingStart, itemSpacingEnd) = computeOffsets(parent, view)
        if (orientation == RecyclerView.HORIZONTAL) {
            outRect.left = itemSpacingStart
            outRect.right = itemSpacingEnd
        } else if (orientation == RecyclerView.VERTICAL) {
            outRect.top = itemSpacingStart
            outRect.bottom = itemSpacingEnd
        }
    }

    private fun computeOffsets(parent: RecyclerView, view: View): Pair<Int, Int> {
        val scale = Resources.getSystem().displayMetrics.density

        var spacingStart = 0
        // This start value only survives in the last-item branch when includeEdge is false and
        // there is more than one item. That item gets no start offset and endSpacing at its end.
        var spacingEnd = endSpacing?.let { (it * scale).toInt()} ?: 0

        // Worked example: spacing 8 at density 2 gives 16 px. A middle item gets 0 and 16 without
        // includeEdge, or 8 and 8 with it, so neighbours are always 16 apart.
        val itemSpacing = (spacing * scale).toInt()
        val itemCount = parent.adapter?.itemCount ?: 0
        when {
            // The first-item check runs first. It needs startSpacing and at least two items, so a
            // single item falls through to the last-item check.
            isFirstItem(parent, view, itemCount) -> {
                spacingEnd = if (includeEdge) itemSpacing / 2 else itemSpacing
                spacingStart = startSpacing?.let { (it * scale).toInt()} ?: 0
            }
            isLastItem(parent, view, itemCount) -> {
                if (includeEdge) {
                    // With only one item, that item is both first and last, so it takes
                    // startSpacing instead of half the gap.
                    spacingStart = if (itemCount == 1) {
                        startSpacing?.let { (it * scale).toInt() } ?: 0
                    } else {
                        itemSpacing / 2
                    }
                    spacingEnd = endSpacing?.let { (it * scale).toInt()} ?: 0
                } else if (itemCount == 1) {
                    spacingStart = startSpacing?.let { (it * scale).toInt()} ?: 0
                    spacingEnd = endSpacing?.let { (it * scale).toInt()} ?: 0
                }
            }
            else -> {
                if (includeEdge) {
                    spacingStart = itemSpacing / 2
                    spacingEnd = spacingStart
                } else {
                    spacingEnd = itemSpacing
                    spacingStart = 0
                }
            }
        }
        return Pair(spacingStart, spacingEnd)
    }

    private fun isFirstItem(parent: RecyclerView, view: View, itemCount: Int): Boolean {
        return parent.getChildAdapterPosition(view) == 0 && startSpacing != null && itemCount > 1
    }

    private fun isLastItem(parent: RecyclerView, view: View, itemCount: Int): Boolean {
        return parent.getChildAdapterPosition(view) == itemCount - 1 && endSpacing != null
    }
}
