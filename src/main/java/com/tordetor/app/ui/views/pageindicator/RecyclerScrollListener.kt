package com.tordetor.app.ui.views.pageindicator

import androidx.recyclerview.widget.RecyclerView
import kotlin.math.floor

/**
 * [RecyclerScrollListener] listens to current [RecyclerView] for any updates in currentPosition changes to
 * then call the appropriate methods on the attached [PageIndicator]
 */
internal class RecyclerScrollListener(
    private val indicator: PageIndicator
) : RecyclerView.OnScrollListener() {

    private var currentPage = 0
    private var totalDx = 0

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        // Added before the child check so scrolls with no attached child still count.
        totalDx += dx
        val childView = recyclerView.getChildAt(0) ?: return

        // We dont know current page with recyclerview, so let's figure it out.
        val childWidth = childView.width.toFloat()
        val halfWidth = childWidth / 2
        // Rounds to the nearest page, using the first attached child's width as the page width:
        // with width 400, totalDx 199 gives page 0 and 200 gives page 1.
        val currentPage = floor((totalDx + halfWidth) / childWidth).toInt()

        if (this.currentPage != currentPage) {
            if (this.currentPage < currentPage) {
                indicator.moveNext()
            } else if (this.currentPage > currentPage) {
                indicator.movePrevious()
            }
        }
        this.currentPage = currentPage
    }

}
