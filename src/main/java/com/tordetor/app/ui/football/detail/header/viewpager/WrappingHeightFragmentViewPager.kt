/*
 * Makes a ViewPager's height follow its pages. Every measure pass measures each page fragment's
 * view with unbounded height, caches a height per page index, and moves from an anchor page's
 * height toward a target page's height by the scroll offset. Page-scroll callbacks store direction
 * and offset and request a layout on each frame, and a touch listener saves the drag direction for
 * use while settling.
 */
package com.tordetor.app.ui.football.detail.header.viewpager

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import kotlin.math.max

/**
 * A view pager which allows the child views on each page to have variable heights. The daddy view resizes as the
 * user swipes between pages.
 */
class WrappingHeightFragmentViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {

    /**
     * When false, both touch overrides return false, so swipes are ignored, while setting
     * currentItem from code still changes pages.
     */
    var scrollEnabled = true

    var currentScrollState = 0
        private set
    private var anchorItem = 0 // Page whose height the resize starts from.
    private var targetItem = 0 // Page we think that the scroll state is heading towards.

    /**
     * Keeps track of whether interactions are headed left or right.
     */
    private var direction = Direction.RIGHT
    private var positionOffset = 1f // The amount of movement towards target page

    /**
     * Direction of motion recorded at the most recent touch move event, used while the pager is settling.
     */
    private var touchDirection = Direction.RIGHT
    private var pageHeights = mutableMapOf<Int, Int>()

    init {
        // Returning false lets the pager's own touch handling run; the direction copied is the one
        // onPageScrolled last set.
        setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_MOVE) touchDirection = direction
            false
        }
        addOnPageChangeListener(
            object : OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    // ViewPager reports the left page of the visible pair, so a position equal to
                    // currentItem means the next page lies to the right.
                    direction = if (position == currentItem) Direction.RIGHT else Direction.LEFT
                    this@WrappingHeightFragmentViewPager.positionOffset = positionOffset
                    requestLayout()
                }

                override fun onPageScrollStateChanged(state: Int) {
                    currentScrollState = state
                }

                override fun onPageSelected(position: Int) {
                }
            }
        )
    }

    /**
     * Measure all the children and cache the heights of each child
     *
     * @param widthMeasureSpec Horizontal constraints for the view.
     */
    private fun measureChildHeights(widthMeasureSpec: Int) {
        val heights = pageHeights
        val adapter = adapter as? FragmentPagerAdapter
        if (adapter != null) {
            val pageCount = adapter.count
            for (i in 0 until pageCount) {
                var height = 0
                val child = adapter.getItem(i).view
                if (child != null) {
                    child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
                    height = child.measuredHeight
                    if (height < minimumHeight) height = minimumHeight
                }
                // Only a missing or zero entry is overwritten: a page first measured at 300 keeps
                // 300 even if it later measures 400, until clearHeights or setAdapter empties the
                // map.
                if (!heights.containsKey(i) || heights.containsKey(i) && heights[i] == 0) {
                    heights[i] = height
                }
            }
        }
    }

    fun clearHeights() {
        pageHeights.clear()
        requestLayout()
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return scrollEnabled && super.onInterceptTouchEvent(ev)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var heightMeasureSpec = heightMeasureSpec
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (adapter == null) return
        measureChildHeights(widthMeasureSpec)
        // Clamped only at 0: on page 0 moving left the target is page 0, while an index past the
        // last page has no entry, gives a target height of 0 and returns early below.
        val nextIndex = max(
            if (direction == Direction.RIGHT) currentItem + 1 else currentItem - 1, 0
        )
        // Target and anchor change only while dragging; when settling or idle, the pages chosen by
        // the last drag are kept.
        val targetHeight = if (currentScrollState != SCROLL_STATE_DRAGGING) pageHeights[targetItem] ?: 0
        else {
            targetItem = nextIndex
            pageHeights[targetItem] ?: 0

        }


        val currentHeight = pageHeights[currentItem] ?: 0

        val start = if (currentScrollState != SCROLL_STATE_DRAGGING) pageHeights[anchorItem] ?: 0 else {
            anchorItem = currentItem
            currentHeight
        }

        if (targetHeight == 0) return
        heightMeasureSpec = if (layoutParams.height == 0) MeasureSpec.makeMeasureSpec(targetHeight, MeasureSpec.EXACTLY) else {
            val diff = (targetHeight - start).toFloat()
            // Example: start 300, target 500 and offset 0.25 give 50 moving right (height 350) and
            // 150 moving left (height 450), since left motion uses 1 minus the offset.
            val extra = (diff * when (positionOffset) {
                0f -> 0f
                else -> {
                  // While settling, the direction saved at the last touch move is used instead of
                  // the one onPageScrolled keeps updating.
                  val direction = when (currentScrollState) {
                        SCROLL_STATE_SETTLING ->
                            touchDirection
                        else -> direction
                    }

                    when (direction) {
                        Direction.LEFT -> {
                            1 - positionOffset
                        } else-> positionOffset
                    }
                }
            }).toInt()


            val height = when (extra) {
                0 -> currentHeight
                else -> start + extra
            }
            // The new height goes into layoutParams and takes effect on the requested next pass;
            // this pass still measures with the spec it was given.
            layoutParams.height = height
            requestLayout()
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return scrollEnabled && super.onTouchEvent(ev)
    }

    override fun setAdapter(adapter: PagerAdapter?) {
        super.setAdapter(adapter)
        // A new adapter starts with an empty cache, so heights from the old pages are not reused.
        pageHeights = mutableMapOf()
    }

    private enum class Direction {
        LEFT, RIGHT
    }
}
