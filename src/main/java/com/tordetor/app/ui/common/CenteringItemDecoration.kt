package com.tordetor.app.ui.common

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Item decoration that ensures that the item at the ends of the RecyclerView can be aligned with the center
 */
class CenteringItemDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // Inset that lets an end item's center reach the parent center, e.g. (1080 - 600) / 2 =
        // 240. This relies on layoutParams.width being a pixel size.
        val dist = (parent.width - view.layoutParams.width) / 2

        when (parent.getChildAdapterPosition(view)) {
            0 -> outRect.left = dist
            // With a single item only the first branch matches, so it gets a left inset only.
            state.itemCount - 1 -> outRect.right = dist
        }
    }
}
