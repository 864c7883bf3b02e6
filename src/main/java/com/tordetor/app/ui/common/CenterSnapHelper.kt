/*
 * Snaps a RecyclerView so that the child whose center is nearest the container's center ends up
 * centered once scrolling stops. It skips the base SnapHelper attach and fling handling: a scroll
 * listener waits for the idle state, findSnapView picks the nearest child, and
 * calculateDistanceToFinalSnap yields the offset handed to smoothScrollBy. Orientation helpers are
 * cached and rebuilt whenever a different layout manager is passed in. The scrolling flag lets a
 * snap run only on an idle that follows a non-idle state.
 */
package com.tordetor.app.ui.common

import android.view.View
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import kotlin.math.abs

/**
 * SnapHelper that ensures that the view nearest to the center is centered
 * after scrolling has expired
 */
class CenterSnapHelper : SnapHelper() {

    private var verticalHelper: OrientationHelper? = null
    private var horizontalHelper: OrientationHelper? = null
    private var scrolling = false

    /**
     * Each call adds the listener again and none is ever removed, so passing null does not detach
     * snapping from an earlier list.
     */
    override fun attachToRecyclerView(recyclerView: RecyclerView?) {
        // Snapping is driven by the scroll listener alone
        recyclerView?.addOnScrollListener(scrollListener)
    }

    /**
     * Returns [dx, dy] with 0 on any axis the layout manager cannot scroll; e.g. child center 300
     * and container center 200 give 100, and scrolling by 100 brings the child center to 200.
     */
    override fun calculateDistanceToFinalSnap(
        layoutManager: RecyclerView.LayoutManager,
        targetView: View
    ): IntArray? {
        val out = IntArray(2)
        if (layoutManager.canScrollHorizontally()) {
            out[0] = distanceToCenter(
                layoutManager, targetView,
                getHorizontalHelper(layoutManager)
            )
        } else {
            out[0] = 0
        }
        if (layoutManager.canScrollVertically()) {
            out[1] = distanceToCenter(
                layoutManager, targetView,
                getVerticalHelper(layoutManager)
            )
        } else {
            out[1] = 0
        }
        return out
    }

    /**
     * Vertical is tested first, so a layout manager scrolling both ways picks the snap child by
     * vertical centers only.
     */
    override fun findSnapView(layoutManager: RecyclerView.LayoutManager?): View? {
        if (layoutManager == null) {
            return null
        }

        if (layoutManager.canScrollVertically()) {
            return findCenterView(
                layoutManager,
                getVerticalHelper(layoutManager))
        } else if (layoutManager.canScrollHorizontally()) {
            return findCenterView(
                layoutManager,
                getHorizontalHelper(layoutManager))
        }

        return null
    }

    /**
     * Flings are not snapped (attachToRecyclerView installs no fling listener), so no target.
     */
    override fun findTargetSnapPosition(
        layoutManager: RecyclerView.LayoutManager?,
        velocityX: Int,
        velocityY: Int
    ): Int = RecyclerView.NO_POSITION

    private fun distanceToCenter(
        layoutManager: RecyclerView.LayoutManager,
        targetView: View, helper: OrientationHelper): Int {
        // The axis is chosen by identity with the cached horizontal helper; x and y include any
        // view translation, and the center is truncated to Int.
        val childCenter: Int = if (helper == horizontalHelper) {
            (targetView.x + (targetView.width / 2)).toInt()
        } else {
            (targetView.y + (targetView.height / 2)).toInt()
        }
        val containerCenter: Int
        // With clipToPadding the center is the middle of the padded area, e.g. startAfterPadding
        // 16 and totalSpace 400 give 216; otherwise it is half the end edge.
        containerCenter = if (layoutManager.clipToPadding) {
            helper.startAfterPadding + helper.totalSpace / 2
        } else {
            helper.end / 2
        }
        return childCenter - containerCenter
    }

    private fun findCenterView(
        layoutManager: RecyclerView.LayoutManager,
        helper: OrientationHelper
    ): View? {
        val childCount = layoutManager.childCount
        if (childCount == 0) {
            return null
        }

        var closestChild: View? = null
        val center: Int = if (layoutManager.clipToPadding) {
            helper.startAfterPadding + helper.totalSpace / 2
        } else {
            helper.end / 2
        }
        // Starting at Int.MAX_VALUE means the first child always wins initially, and the strict
        // comparison keeps the earlier child on ties.
        var absClosest = Int.MAX_VALUE

        for (i in 0 until childCount) {
            val child = layoutManager.getChildAt(i)

            val childCenter: Int = if (helper == horizontalHelper) {
                (child!!.x + (child.width / 2)).toInt()
            } else {
                (child!!.y + (child.height / 2)).toInt()
            }

            val absDistance = abs(childCenter - center)
            if (absDistance < absClosest) {
                absClosest = absDistance
                closestChild = child
            }
        }
        return closestChild
    }

    /**
     * The identity check rebuilds the helper when a different layout manager arrives, so the
     * cached helper always measures the current one.
     */
    private fun getVerticalHelper(layoutManager: RecyclerView.LayoutManager): OrientationHelper {
        if (verticalHelper == null) {
            verticalHelper = OrientationHelper.createVerticalHelper(layoutManager)
        } else if (verticalHelper!!.layoutManager !== layoutManager) {
            verticalHelper = OrientationHelper.createVerticalHelper(layoutManager)
        }
        return verticalHelper!!
    }

    private fun getHorizontalHelper(layoutManager: RecyclerView.LayoutManager): OrientationHelper {
        if (horizontalHelper == null) {
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager)
        } else if (horizontalHelper!!.layoutManager !== layoutManager) {
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager)
        }
        return horizontalHelper!!
    }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // Any non-idle state sets scrolling to true; an idle with scrolling true sets it false
            // and snaps, while an idle with scrolling false sets it true and returns. E.g.
            // DRAGGING, SETTLING, IDLE snaps once, and the snap's own SETTLING then IDLE runs the
            // check again with a near-zero distance.
            scrolling = !(newState == RecyclerView.SCROLL_STATE_IDLE && scrolling)

            if(scrolling) return

            recyclerView.layoutManager?.let {layoutManager ->
                findSnapView(recyclerView.layoutManager)
                    ?.let { snappedView ->
                        calculateDistanceToFinalSnap(layoutManager, snappedView)
                            ?.let { distanceToMove ->
                                recyclerView.smoothScrollBy(distanceToMove[0], distanceToMove[1])
                            }
                    }
            }

        }
    }
}
