/*
 * Draws a divider drawable under visible lineup rows on each RecyclerView draw pass, skipping rows
 * whose adapter view type is the subs header. Each divider spans the list's width inside its
 * horizontal padding and takes its height from the drawable's intrinsic height.
 */
package com.tordetor.app.ui.football.detail.dividers

import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.tordetor.app.ui.football.detail.LineupItemType
import com.tordetor.app.ui.football.detail.LineupsAdapter

/**
 * Draws a line between items, but doesn't draw a line after
 * the last child, nor below the subs header.
 */
class HeaderAwareDividerDecoration(private val mDivider: Drawable) : RecyclerView.ItemDecoration() {

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val dividerLeft = parent.paddingLeft
        val dividerRight = parent.width - parent.paddingRight
        val childCount = parent.childCount
        // Subtracting 2 stops the inclusive range one short of the last attached child. With 5
        // children the loop visits indices 0..3, and with 0 or 1 child the range is empty.
        val noOfItems = childCount - 2
        for (i in 0..noOfItems) {
            val childPosition = parent.getChildAdapterPosition(parent.getChildAt(i))
            // Any adapter other than LineupsAdapter makes the safe cast null, and then the !!
            // throws.
            val adapter = (parent.adapter as? LineupsAdapter)!!
            if (adapter.getItemViewType(childPosition) != LineupItemType.SUBS_HEADER_ITEM.value) {
                val child: View = parent.getChildAt(i)
                val params = child.layoutParams as RecyclerView.LayoutParams
                val dividerTop: Int = child.bottom + params.bottomMargin
                val dividerBottom: Int = dividerTop + mDivider.intrinsicHeight
                mDivider.setBounds(dividerLeft, dividerTop, dividerRight, dividerBottom)
                mDivider.draw(canvas)
            }
        }
    }
}
