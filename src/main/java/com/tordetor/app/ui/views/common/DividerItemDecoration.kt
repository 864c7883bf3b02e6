/*
 * Draws the divider drawable as a strip spanning the list's width inside its horizontal padding,
 * placed below each attached child's bottom margin and as tall as the drawable's intrinsic height.
 */
package com.tordetor.app.ui.views.common

import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.RecyclerView

class DividerItemDecoration(private val divider: Drawable) : RecyclerView.ItemDecoration() {

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left: Int = parent.getPaddingLeft()
        val right: Int = parent.getWidth() - parent.getPaddingRight()
        val childCount: Int = parent.childCount

        var i = 0
        // Stopping one before the last attached child leaves no divider under it; with zero or one
        // child nothing is drawn.
        val lastChild = childCount - 2
        while (i <= lastChild) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            val top: Int = child.bottom + params.bottomMargin
            val bottom: Int = top + divider.intrinsicHeight
            divider.setBounds(left, top, right, bottom)
            divider.draw(c)
            i++
        }
    }
}
