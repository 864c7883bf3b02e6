/*
 * Gives each grid item a left inset and a bottom gap so the spanCount columns, each itemWidth
 * wide, sit centred in the parent, while a short last row is spread evenly over the same width.
 * Each inset is the item's target x minus the start of its slot, so it can be negative.
 */
package com.tordetor.app.ui.onboarding

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class GridSpacingItemDecoration(
    private val spanCount: Int,
    private val itemCount: () -> Int,
    private val getPositionOfViewInGrid: (View) -> Int,
    private val spacing: Int,
    private val verticalSpacing: Int,
    private val itemWidth: Int
) : RecyclerView.ItemDecoration() {

    /**
     * Width of a full row, e.g. 3 columns of 100 with spacing 10 give 320.
     */
    private val gridWidth = itemWidth * spanCount + spacing * (spanCount - 1)

    private fun getColumnOffset(parentWidth: Int, position: Int, lastRowItemCount: Int): Int {
        val column = lastRowItemCount - (itemCount.invoke() - position)
        val isFirst = column == 0

        val availableWidth = parentWidth
        val horizontalPadding = (availableWidth - gridWidth) / 2
        // Splits the grid's leftover width into lastRowItemCount + 1 equal gaps: two items of 100
        // in 320 leave 120, so 40 each, placing them at 80 and 220 in a 400 parent.
        val spacing = (gridWidth - itemWidth * lastRowItemCount) / (lastRowItemCount - 1 + 2)
        val columnWidth = availableWidth / lastRowItemCount

        var offset = if (!isFirst) {
            horizontalPadding + itemWidth * column + spacing * column - columnWidth * column
        } else horizontalPadding

        offset += spacing
        return offset
    }

    private fun getRowOffset(parentWidth: Int, itemCount: Int, position: Int): Int {
        val itemCountInLastRow = itemCount % spanCount
        // Only positions in an incomplete last row take the even-spread path; with no remainder
        // every item is treated as part of a full row.
        return if (position >= itemCount - itemCountInLastRow) {
            getColumnOffset(parentWidth, position, itemCountInLastRow)
        } else {
            getLastRowOffset(parentWidth, position)
        }
    }

    private fun getLastRowOffset(parentWidth: Int, position: Int): Int {
        val column = position % spanCount
        val isFirst = column == 0

        val freeSpace = parentWidth - gridWidth
        val columnWidth = parentWidth / spanCount

        var offset = freeSpace / 2
        if (!isFirst) {
            offset += itemWidth * column + spacing * (column - 1) - columnWidth * column + spacing
        }
        return offset
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val parentWidth = parent.measuredWidth
        outRect.left = getRowOffset(parentWidth, itemCount.invoke(), getPositionOfViewInGrid(view))
        outRect.right = 0
        outRect.bottom = verticalSpacing
        outRect.top = 0
    }

}
