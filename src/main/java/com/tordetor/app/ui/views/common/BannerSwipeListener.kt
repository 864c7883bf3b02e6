package com.tordetor.app.ui.views.common

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import com.daimajia.swipe.SwipeLayout
import com.tordetor.app.common.view.getCompletelyVisibleItemPosition
import com.tordetor.app.R

/**
 * Class used when swipe is done, it controls whether or not banner should be swiped, depends on position of the first
 * banner item.
 */
internal class BannerSwipeListener(
    private val swipeLayout: SwipeLayout
) : SwipeLayout.SwipeDenier {

    /**
     * Swipes are denied unless the first completely visible banner is at position 0, so the
     * carousel must be at its start.
     */
    override fun shouldDenySwipe(ev: MotionEvent): Boolean {
        val rvBanners = swipeLayout.findViewById<RecyclerView>(R.id.bannersRecycleView)
        val firstItemPosition = rvBanners.getCompletelyVisibleItemPosition()
        return firstItemPosition != 0
    }
}
