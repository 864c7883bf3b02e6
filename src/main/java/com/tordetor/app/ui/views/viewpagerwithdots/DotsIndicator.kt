/*
 * Draws a row of round dots for a ViewPager and keeps a fixed window of them when there are more
 * pages than maxVisibleDots. setDotStyle must run first, because every size and color starts at 0.
 * setViewPager or attaching to a window then builds the dots and registers a page listener. Each
 * dot is an inflated group tagged with its Int slot index, and every lookup goes through that tag.
 * onPageScrolled maps pages to slots and calls moveSelection, which recolors dots and, for long
 * lists, shifts, adds, shrinks and removes edge dots. currentPage and selectedDot are shared by
 * all these steps and survive instance state.
 */
package com.tordetor.app.ui.views.viewpagerwithdots

import android.animation.AnimatorSet
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.tordetor.app.R
import com.tordetor.app.utils.common.ViewUtils

/**
 * DotsIndicator represents indicator of ViewPager.
 *
 */
@Suppress("unused", "MemberVisibilityCanBePrivate")
class DotsIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    private var viewPager: ViewPager? = null
    private var dotSize: Int = 0
    private var smallDotSize: Int = 0
    private var mediumDotSize: Int = 0
    private var dotSpacing: Int = 0
    private var cornerRadius: Int = 0
    private var selectedColor: Int = 0
    private var unselectedColor: Int = 0
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null
    /**
     * With more pages than this, the row gets maxDots slots: two extra at each edge for shrinking
     * dots. For example, 3 becomes 7 slots.
     */
    private var maxVisibleDots: Int = 3
    private var maxDots = maxVisibleDots + 4
    /**
     * Index of the last ViewPager page seen by onPageScrolled; a change in this value is what
     * triggers a selection move.
     */
    private var currentPage = -1
    /**
     * Slot index (dot tag) of the highlighted dot, not a page index; -1 means no dot has been
     * selected yet.
     */
    private var selectedDot = -1
    private val sidePadding = dpToPx(24)
    /**
     * Set during a drag and read when the page changes, then reset to NONE.
     */
    private var scrollDirection = SwipeDirection.NONE

    init {
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            setMargins(sidePadding,0,sidePadding,0)
        }

        // Only the layout preview gets placeholder dots here; at runtime they are built once a
        // ViewPager is known.
        if (isInEditMode) {
            createDots(4)
        }

        scrollDirection = SwipeDirection.NONE
    }

    /**
     * Runs both from setViewPager and on attach; with zero or one page nothing is built or
     * attached.
     */
    private fun initialize() {
        if (viewPager?.adapter?.count ?: 0 > 1) {
            createDots(getCurrentNumberOfDots())
            attachPageListener()
        }
    }

    private fun clearDots() {
        removeAllViews()
    }

    /**
     * The first argument to animateDotColor sets the fade direction: true fades the new dot to
     * selectedColor, false fades the old one back. A previousPosition with no dot, such as -1,
     * just skips the fade.
     */
    private fun moveSelection(newPosition: Int, previousPosition: Int, direction: SwipeDirection) {
        val animate = direction != SwipeDirection.NONE
        if (newPosition == previousPosition) {
            return
        }
        findDotImageAt(newPosition)?.let { animateDotColor(true, it, false) }

        findDotImageAt(previousPosition)?.let { animateDotColor(false, it, false) }

        selectedDot = newPosition

        if (maxVisibleDots < getNumberOfItems()) {
            updateDotStates(newPosition, animate, direction)
        }
    }

    /**
     * Traced with 3 visible dots, 10 pages and newPosition 0: two START dots are added and
     * selectedDot becomes 2. Slots 0 and 1 are then hidden, slot 5 becomes MEDIUM and slot 6
     * SMALL, leaving slots 2 to 4 full size.
     */
    private fun updateDotStates(newPosition: Int, animate: Boolean, direction: SwipeDirection) {
        animateDotSize(newPosition, DotSize.BIG, animate)

        if (newPosition < 2) {
            addEdgeDots(2 - newPosition, Edge.START, animate)
        }

        // With 7 slots, newPosition 5 adds one END dot and newPosition 6 adds two.
        if (newPosition >= getCurrentNumberOfDots() - 2) {
            addEdgeDots(newPosition - (getCurrentNumberOfDots() - 1 - 2), Edge.END, animate)
        }

        setInitialDotsState(animate)

        // During a LEFT drag the tail sizes stay as they are unless the selection reached the
        // start edge.
        if (direction != SwipeDirection.LEFT || newPosition < 2) {
            setFinalDotsState(animate)
        }

        for (i in 2 until getCurrentNumberOfDots() - 2) {
            if (i != newPosition) {
                animateDotSize(i, DotSize.BIG, false)
            }
        }
    }

    /**
     * With the third argument true, the color is set straight to unselectedColor with no
     * animation; createDotView uses this so new dots start unselected. The radius of half the dot
     * size makes the shape a circle.
     */
    private fun animateDotColor(animate: Boolean, dot: ImageView, isSelected: Boolean) {
        val background = dot.background as? GradientDrawable
        background?.cornerRadius = cornerRadius.toFloat()
        if (isSelected) {
            background?.setColor(unselectedColor)
        } else {
            val selectedAnimator = if (animate) {
                ValueAnimator.ofObject(ArgbEvaluator(), unselectedColor, selectedColor)
            } else {
                ValueAnimator.ofObject(ArgbEvaluator(), selectedColor, unselectedColor)
            }
            selectedAnimator.duration = 200
            selectedAnimator.addUpdateListener { animator ->
                background?.setColor(animator.animatedValue as Int)
            }
            selectedAnimator.start()
        }
    }

    /**
     * The old listener is removed before a new one is added, so repeated calls from setViewPager
     * and attach never stack listeners.
     */
    private fun attachPageListener() {
        if (viewPager?.adapter?.count ?: 0 > 0) {
            pageChangeListener?.let { viewPager?.removeOnPageChangeListener(it) }
            createPageListener()
            viewPager?.addOnPageChangeListener(pageChangeListener as ViewPager.OnPageChangeListener)
        }
    }

    private fun createPageListener() {
        pageChangeListener = object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // ViewPager reports the left-hand page while dragging, so a positive offset means
                // a drag is still going on. A drag from the current page is RIGHT; a drag that
                // started one page lower is LEFT. Both cases only record the direction. Only an
                // offset-free position that differs from currentPage, or a position past it,
                // reaches the else branch and moves the dot.
                val difference = position - currentPage
                when {
                    position < currentPage && positionOffset > 0 -> scrollDirection = SwipeDirection.LEFT

                    position == currentPage && positionOffset > 0 -> scrollDirection = SwipeDirection.RIGHT

                    position == currentPage -> return

                    else -> {
                        currentPage = position
                        // The new slot is selectedDot plus the page difference, with different
                        // clamping. For example, selectedDot 3 moving from page 4 to page 5 while
                        // RIGHT gives 4. For pages beyond the slot count, NONE is clamped to
                        // 0..last slot. For low pages, NONE falls back to the page index unless
                        // the selection is already past slot 2.
                        val newPosition: Int = when (position) {
                            viewPager?.adapter?.count ?: Int.MAX_VALUE -> getCurrentNumberOfDots() - 1
                            in getCurrentNumberOfDots()..Int.MAX_VALUE
                            -> when (scrollDirection) {
                                SwipeDirection.LEFT -> Math.min(getCurrentNumberOfDots() - 1, selectedDot + difference)
                                SwipeDirection.RIGHT -> selectedDot + difference
                                SwipeDirection.NONE -> Math.max(0, Math.min(getCurrentNumberOfDots() - 1, selectedDot + difference))
                            }
                            else -> when (scrollDirection) {
                                SwipeDirection.LEFT, SwipeDirection.RIGHT -> selectedDot + difference
                                SwipeDirection.NONE -> if (selectedDot > 2) selectedDot else position
                            }
                        }
                        // Clamped into 0..maxDots-1 so the move always targets an existing slot
                        // range.
                        val adjustedPosition = if (newPosition >= 0) {
                            if (newPosition > maxDots - 1) maxDots - 1 else newPosition
                        } else 0
                        // No move is made until createDots has set a selection.
                        if (selectedDot >= 0) {
                            moveSelection(adjustedPosition, selectedDot, scrollDirection)
                        }
                        scrollDirection = SwipeDirection.NONE
                    }
                }
            }

            override fun onPageSelected(position: Int) {}

            override fun onPageScrollStateChanged(state: Int) {}
        }
    }

    private fun showDot(position: Int) {
        findDotGroup(position)?.visibility = View.VISIBLE
    }

    private fun shiftDot(dot: View, reverse: Boolean, numberOfPoints: Int) {
        dot.x = computeDotX(dot, reverse, numberOfPoints)
    }

    /**
     * The row is rebuilt from scratch, and a selection restored from saved state is kept instead
     * of resetting to slot 0.
     */
    private fun createDots(numberOfDots: Int) {
        clearDots()
        requestLayout()
        for (i in 0 until numberOfDots) {
            addDot(i, DotSize.BIG, i == 0)
        }
        moveSelection(if (selectedDot >= 0) selectedDot else 0, -1, SwipeDirection.NONE)
    }

    /**
     * Dots are placed by translationX relative to the row's centred start, so a negative position
     * lands left of slot 0.
     */
    private fun addDot(position: Int, dotSize: DotSize, isSelected: Boolean) {
        val dotGroup = createDotView(dotSize, isSelected)
        if (dotGroup != null) {
            dotGroup.tag = position
            addView(dotGroup)
            dotGroup.translationX = getDotStartX(position).toFloat()
        }
    }

    /**
     * New dots are first placed outside the row, then every child (including the new ones) is
     * shifted by numberOfPoints slots. Tags are renumbered so the slots again run from 0, and dots
     * pushed past the opposite edge are shrunk and then removed. START shifts right and END shifts
     * left.
     */
    private fun addEdgeDots(numberOfPoints: Int, edge: Edge, animate: Boolean) {
        @Suppress("LoopToCallChain")
        if (numberOfPoints >= 1) {
            for (i in 1..numberOfPoints) {
                when (edge) {
                    Edge.START -> addDot(0 - i, DotSize.NONE, false)
                    Edge.END -> addDot(getCurrentNumberOfDots() - 1 + i, DotSize.NONE, false)
                }
            }
        }
        val reverse = edge == Edge.END
        // Captured after the new dots are added so they take part in the shift and renumbering.
        val childCount = childCount
        if (animate) {
            val set = AnimatorSet()
            for (i in 0 until childCount) {
                val dot = getChildAt(i)
                if (dot != null) {
                    set.play(createShiftAnimator(dot, reverse, numberOfPoints))
                }
            }
            set.start()
        } else {
            for (i in 0 until childCount) {
                val dot = getChildAt(i)
                if (dot != null) {
                    shiftDot(dot, reverse, numberOfPoints)
                }
            }
        }
        // Renumbering must follow the shift: the removal pass below only finds the overflow dots
        // once tags are out of range.
        for (i in 0 until childCount) {
            val dot: View = getChildAt(i) ?: continue
            val tag = dot.tag as? Int ?: continue
            when (edge) {
                Edge.START -> dot.tag = tag + numberOfPoints
                Edge.END -> dot.tag = tag - numberOfPoints
            }
        }
        val positionsToRemove = ArrayList<Int>()
        for (i in 0 until childCount) {
            val dot = getChildAt(i) ?: continue
            val tag = dot.tag as? Int ?: continue
            when (edge) {
                Edge.START -> if (tag >= getCurrentNumberOfDots()) {
                    positionsToRemove.add(tag)
                }
                Edge.END -> if (tag < 0) {
                    positionsToRemove.add(tag)
                }
            }
        }
        // Removal runs in the size animation's completion callback, so a dot shrinks before it
        // leaves the layout.
        for (position in positionsToRemove) {
            animateDotSize(position, DotSize.NONE, animate) {
                removeView(findDotGroup(position))
            }
        }
        // Keeps selectedDot pointing at the same dot after the retagging.
        selectedDot = when (edge) {
            Edge.START -> selectedDot + numberOfPoints
            Edge.END -> selectedDot - numberOfPoints
        }
    }

    /**
     * The outer group always keeps the full dotSize square, so spacing never changes; only the
     * inner image shrinks, and NONE means 1 px. The DotSize enum is stored as the image's tag. If
     * the layout has no dot image, the group is returned unstyled.
     */
    private fun createDotView(dotSize: DotSize, isSelected: Boolean): ViewGroup? {
        val dotViewGroup = LayoutInflater.from(context)
            .inflate(R.layout.view_pager_dot_layout, this, false) as? ViewGroup ?: return null

        val backgroundView = findDotImage(dotViewGroup) ?: return dotViewGroup
        val params = dotViewGroup.layoutParams as LayoutParams
        val bgParams = backgroundView.layoutParams as ConstraintLayout.LayoutParams

        val (size, finalDotSize) = when (dotSize) {
            DotSize.NONE -> DotSize.NONE to 1
            DotSize.SMALL -> DotSize.SMALL to smallDotSize
            DotSize.MEDIUM -> DotSize.MEDIUM to mediumDotSize
            DotSize.BIG -> DotSize.BIG to this.dotSize
        }
        backgroundView.tag = size
        backgroundView.background = ContextCompat.getDrawable(context, R.drawable.view_pager_dot_background)

        params.width = this.dotSize
        params.height = this.dotSize
        bgParams.height = finalDotSize
        bgParams.width = finalDotSize

        animateDotColor(isSelected, backgroundView, true)

        return dotViewGroup
    }

    /**
     * movePoints is max(0, maxVisibleDots + 1 - selectedDot). Pages after the current one minus
     * movePoints picks the tail: two or more gives a SMALL last dot and a MEDIUM dot before it;
     * one gives MEDIUM plus a hidden last dot. Zero or less hides both, but only while the
     * selection is before the penultimate slot.
     */
    private fun setFinalDotsState(animate: Boolean) {
        val movePoints = Math.max(0, maxVisibleDots + 2 - 1 - selectedDot)
        when (getNumberOfItems() - 1 - currentPage - movePoints) {
            in 2..Int.MAX_VALUE -> {
                animateDotSize(getCurrentNumberOfDots() - 1, DotSize.SMALL, animate)
                animateDotSize(getCurrentNumberOfDots() - 2, DotSize.MEDIUM, animate)
            }
            1 -> {
                animateDotSize(getCurrentNumberOfDots() - 2, DotSize.MEDIUM, animate)
                animateDotSize(getCurrentNumberOfDots() - 1, DotSize.NONE, animate) {
                    hideDotAt(getCurrentNumberOfDots() - 1)
                }
            }
            else -> if (selectedDot < getCurrentNumberOfDots() - 2) {
                animateDotSize(getCurrentNumberOfDots() - 1, DotSize.NONE, animate) {
                    hideDotAt(getCurrentNumberOfDots() - 1)
                }
                animateDotSize(getCurrentNumberOfDots() - 2, DotSize.NONE, animate) {
                    hideDotAt(getCurrentNumberOfDots() - 2)
                }
            }
        }
    }

    /**
     * currentPage - (selectedDot - 2) picks the head: two or more makes slot 0 SMALL and slot 1
     * MEDIUM; one hides slot 0; zero or less hides both. For example, page 0 with selectedDot 2
     * hides both.
     */
    private fun setInitialDotsState(animate: Boolean) {
        when (currentPage - (selectedDot - 2)) {
            in 2..Int.MAX_VALUE -> {
                animateDotSize(0, DotSize.SMALL, animate)
                animateDotSize(1, DotSize.MEDIUM, animate)
            }
            1 -> {
                animateDotSize(1, DotSize.MEDIUM, animate)
                animateDotSize(0, DotSize.NONE, animate) { hideDotAt(0) }
            }
            else -> {
                animateDotSize(0, DotSize.NONE, animate) { hideDotAt(0) }
                animateDotSize(1, DotSize.NONE, animate) { hideDotAt(1) }
            }
        }
    }

    /**
     * Centres the row on the display width, not the view's width, and uses 0 if display info is
     * missing. Example: width 1080, 7 dots of 20 with spacing 10 give a row width of 200, so slot
     * 0 is at 440 and slot 3 at 530.
     */
    private fun getDotStartX(position: Int) =
        ((ViewUtils.getDisplayInfo(resources)?.widthPixels ?: 0) / 2) - (getGroupOfPointsWidth() / 2) + position * (dotSize + dotSpacing)

    /**
     * One slot step is dotSize + dotSpacing; reverse moves left, as used for END edges.
     */
    private fun computeDotX(dot: View, reverse: Boolean, numberOfPoints: Int): Float {
        val displacement = numberOfPoints * (dotSize + dotSpacing)
        return if (reverse) dot.x - displacement else dot.x + displacement
    }

    private fun createShiftAnimator(dot: View, reverse: Boolean, numberOfPoints: Int): ObjectAnimator {
        return ObjectAnimator.ofFloat(dot, "x", computeDotX(dot, reverse, numberOfPoints)).apply {
            duration = 100
            interpolator = AccelerateDecelerateInterpolator()
        }
    }

    private fun hideDotAt(position: Int) {
        findDotGroup(position)?.visibility = View.INVISIBLE
    }

    /**
     * The dot is made visible first, so a dot hidden earlier comes back when it is resized.
     */
    private fun animateDotSize(position: Int, dotSize: DotSize, animate: Boolean, doAfterAnimation: (() -> Unit)? = null) {
        showDot(position)

        val dot = findDotGroup(position) ?: return
        val background = findDotImage(dot) ?: return
        val finalDotSize = when (dotSize) {
            DotSize.NONE -> 1
            DotSize.SMALL -> smallDotSize
            DotSize.MEDIUM -> mediumDotSize
            DotSize.BIG -> this.dotSize
        }
        val params = background.layoutParams as ConstraintLayout.LayoutParams

        // If the size already matches, the callback still runs, so hides and removals are never
        // skipped.
        if (params.height == finalDotSize) {
            doAfterAnimation?.invoke()
            return
        }

        background.tag = dotSize

        if (animate) {
            ValueAnimator.ofInt(params.height, finalDotSize).apply {
                duration = 100
                // Shrinking uses deceleration and growing uses acceleration, both over 100 ms.
                interpolator = if (params.height > finalDotSize) {
                    DecelerateInterpolator()
                } else {
                    AccelerateInterpolator()
                }
                addUpdateListener { animator ->
                    val value = animator.animatedValue as Int
                    params.height = value
                    params.width = value
                    // The callback fires on the frame that reaches the final size, which
                    // ValueAnimator delivers as its last value.
                    if (value == finalDotSize) {
                        doAfterAnimation?.invoke()
                    }
                    dot.requestLayout()
                }
                start()
            }
        } else {
            params.height = finalDotSize
            params.width = finalDotSize
            dot.requestLayout()
            doAfterAnimation?.invoke()
        }
    }

    /**
     * With no adapter, the count is Int.MAX_VALUE, which is never <= maxVisibleDots, so maxDots is
     * used.
     */
    private fun getCurrentNumberOfDots() =
        if ((viewPager?.adapter?.count ?: Int.MAX_VALUE) <= maxVisibleDots) {
            viewPager?.adapter?.count ?: Int.MAX_VALUE
        }else {
            maxDots
        }

    private fun getGroupOfPointsWidth() = (getCurrentNumberOfDots() * dotSize) + ((getCurrentNumberOfDots() - 1) * dotSpacing)

    private fun getNumberOfItems() = viewPager?.adapter?.count ?: Int.MAX_VALUE

    private fun dpToPx(px: Int): Int = (px * context.resources.displayMetrics.density).toInt()

    /**
     * Tags are boxed Ints compared by equality; the inner images carry DotSize tags, so only dot
     * groups match.
     */
    private fun findDotGroup(position: Int) = findViewWithTag<ViewGroup>(position)

    private fun findDotImageAt(position: Int) = findDotGroup(position)?.let { findDotImage(it) }

    private fun findDotImage(viewGroup: ViewGroup): ImageView? = viewGroup.findViewById(R.id.dot)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        initialize()
    }

    /**
     * Reads the Bundle written by onSaveInstanceState. A state that is not a Bundle keeps the
     * current values and passes null to the superclass.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        val bundle = state as? Bundle?
        currentPage = bundle?.getInt("page_shown") ?: currentPage
        selectedDot = bundle?.getInt("selected_dot") ?: selectedDot
        super.onRestoreInstanceState(bundle?.getParcelable("super_state"))
    }

    override fun onSaveInstanceState(): Parcelable {
        val bundle = Bundle()
        bundle.putParcelable("super_state", super.onSaveInstanceState())
        bundle.putInt("page_shown", currentPage)
        bundle.putInt("selected_dot", selectedDot)
        return bundle
    }

    /**
     * Called before attach, it builds dots now and again on attach; the listener is replaced, not
     * duplicated.
     */
    fun setViewPager(viewPager: ViewPager?) {
        this.viewPager = viewPager
        initialize()
    }

    /**
     * Set indicator style at runtime
     * @param dpDotSize indicator size
     * @param dpSpacing indicator spacing
     * @param selectedColor indicator color (selected)
     * @param unSelectedColor indicator color (unselected)
     */
    fun setDotStyle(dpDotSize: Int, dpDotSizeMedium: Int, dpSmallDotSize: Int, dpSpacing: Int,
                    selectedColor: Int, unSelectedColor: Int, maxVisibleDots:Int) {
        // Sizes and spacing are stored exactly as given, with no dp conversion, and are used
        // directly as pixel layout sizes.
        this.dotSize = dpDotSize
        this.mediumDotSize = dpDotSizeMedium
        this.smallDotSize = dpSmallDotSize
        this.dotSpacing = dpSpacing
        this.cornerRadius = this.dotSize / 2
        this.selectedColor = selectedColor
        this.unselectedColor = unSelectedColor
        this.maxVisibleDots = maxVisibleDots
        // Recomputed here so the slot count follows the new maxVisibleDots.
        this.maxDots = maxVisibleDots+4
        // Resets the position so the next createDots selects slot 0 and the first scroll compares
        // against page 0.
        this.currentPage = 0
        this.selectedDot = -1
    }

    private enum class Edge {
        START, END
    }

    /**
     * NONE maps to a 1 px image, and the dot is hidden or removed once it reaches that size.
     */
    private enum class DotSize {
        NONE, SMALL, MEDIUM, BIG,
    }

    private enum class SwipeDirection {
        RIGHT, LEFT, NONE
    }
}
