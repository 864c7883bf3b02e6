/*
 * Gives full-row items regularSpan and each item of a short last row totalSpan divided by that
 * row's size; with 7 items in 3 columns item 6 takes all of totalSpan, and with no remainder the
 * division is never reached.
 */
package com.tordetor.app.ui.onboarding

import androidx.recyclerview.widget.GridLayoutManager

class GridSpanSizeLookup(
    private val spanCount: Int,
    private val totalSpan: Int,
    private val regularSpan: Int,
    private val itemCount: () -> Int,
) : GridLayoutManager.SpanSizeLookup() {

    override fun getSpanSize(position: Int): Int {
        val count = itemCount.invoke()
        val countInLastRow = count % spanCount
        return if (count - countInLastRow > position) {
            regularSpan
        } else {
            totalSpan / countInLastRow
        }
    }
}
