/*
 * Draws a row of page dots whose sizes and selection come from a DotSizeCalculator rebuilt each
 * time count is set. Attaching to a ViewPager2 or RecyclerView sets count from the adapter and
 * registers a listener that is handed this view. moveNext and movePrevious step the calculator and
 * animate each dot in a window around its position from its shown size to its new one. The
 * calculator reports horizontal shifts through onOffset, which animates scrollOffset, and onDraw
 * lays dots out in fixed-width slots shifted by it. Nothing moves or draws until count has been
 * set, since pageState is null before that.
 */
package com.tordetor.app.ui.views.pageindicator

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.tordetor.app.R
import com.tordetor.app.common.view.isIndexValid
import kotlin.math.max
import kotlin.math.min

/**
 * A [PageIndicator] showing the current page position, using with [RecyclerView].
 */
open class PageIndicator @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), DotSizeCalculator.OffsetListener {


	private val inactivePaint = Paint().apply { isAntiAlias = true }
	private val activePaint = Paint().apply { isAntiAlias = true }
	private val centered: Boolean
	private var pageState: DotSizeCalculator? = null
	/**
	 * Currently shown diameter of each dot in pixels; animators write into it and onDraw reads it.
	 */
	private lateinit var dotSizes: IntArray
	private lateinit var dotAnimators: Array<ValueAnimator>
	/**
	 * Horizontal shift in pixels subtracted from every dot centre, animated by onOffset.
	 */
	private var scrollOffset: Int = 0
	private var offsetAnimator: ValueAnimator? = null
	private var scrollListener: RecyclerView.OnScrollListener? = null
	private var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null
	private val dotSizeByType: Map<Byte, Int>
	private val dotSize: Int
	private val dotSpacing: Int
	private val edgeMargin: Int
	/**
	 * -1 means no fixed value, and the count setter then computes startOffset itself.
	 */
	private val fixedStartOffset: Int
	private var startOffset: Int = 0
	private val animationDuration: Long

	fun attachToViewPager(viewPager: ViewPager2) {
		pageChangeCallback?.let { found ->
			viewPager.unregisterOnPageChangeCallback(found)
		}
		// The pager's adapter must be a FragmentStateAdapter, or this cast throws.
		val adapter = viewPager.adapter as FragmentStateAdapter
		count = (adapter.itemCount)
		pageChangeCallback = PageChangeListener(this)
		pageChangeCallback?.let { c ->
			viewPager.registerOnPageChangeCallback(c)
		}
		// Animates the scroll offset back to 0 for the new pager.
		onOffset(0)
	}

	/**
	 * Sets count without registering any listener; a missing adapter gives zero dots, and only a
	 * position above 0 is moved to.
	 */
	fun bindRecyclerView(recyclerView: RecyclerView, initialPosition: Int?) {
		recyclerView.adapter?.let { adapter ->
			count = (adapter.itemCount)
		} ?: run {
			count = 0
		}

		initialPosition?.let { pos ->
			if (pos > 0) moveToPosition(pos)
		}
	}

	fun attachToRecyclerView(recyclerView: RecyclerView, initialPosition: Int?) {
		scrollListener?.let { listener ->
			recyclerView.removeOnScrollListener(listener)
		}
		recyclerView.adapter?.let { adapter ->
			count = (adapter.itemCount)
		} ?: run {
			count = 0
		}
		scrollListener = RecyclerScrollListener(this)
		scrollListener?.let { newListener ->
			recyclerView.addOnScrollListener(newListener)
		}

		initialPosition?.let { pos ->
			if (pos > 0) moveToPosition(pos)
		}
	}

	fun detachRecyclerView(recyclerView: RecyclerView? = null) {
		scrollListener?.let { listener ->
			recyclerView?.removeOnScrollListener(listener)
		}
		// With pageState null, move calls do nothing and getDrawingRange yields (0, 0), so nothing
		// is drawn.
		pageState?.reset()
		pageState = null
	}

	fun moveToPosition(index: Int) {
		// Steps back count + 1 times and then forward index times, moving only relatively and
		// animating each step; e.g. count 5 and index 3 give six movePrevious calls, then three
		// moveNext calls.
		var position = 0
		while (position <= count) {
			movePrevious()
			position += 1
		}

		for (position in 1..index) {
			moveNext()
		}
	}

	var count: Int = 0
		set(value) {
			// Each new count replaces the calculator, cancels running dot animators and rebuilds
			// the size and animator arrays with one slot per page.
			val calculator = DotSizeCalculator(
				value,
				dotSize,
				dotSpacing,
				edgeMargin,
				dotSizeByType,
				this
			)
			pageState = calculator
			if (::dotAnimators.isInitialized) dotAnimators.forEach { it.cancel() }
			dotSizes = IntArray(value)
			calculator.dotStates.forEachIndexed { index, state ->
				dotSizes[index] = calculator.getDotSize(state)
			}
			dotAnimators = Array(value) { ValueAnimator() }

			// When centered with no fixed offset, up to four pages are padded toward the middle:
			// with dotSize 12, spacing 6 and edgeMargin 80, two pages give (80 + 2 × 18 + 6) / 2 =
			// 61, while more than four give 2 × 18 = 36.
			startOffset =
				if (centered) {
					if (fixedStartOffset == -1) {
						val defaultItemCount = 4

						when (value) {
							in 0..defaultItemCount ->
								(edgeMargin + (defaultItemCount - value) * (dotSize + dotSpacing) + dotSpacing) / 2
							else -> (dotSize + dotSpacing) * 2
						}
					} else {
						fixedStartOffset
					}
				} else {
					0
				}

			field = value
			invalidate()
		}


	init {
		val attributes = context.obtainStyledAttributes(attrs, R.styleable.PageIndicator)
		val currentScreenMetricsDensity = Resources.getSystem().displayMetrics.density

		// Default sizes are in dp scaled by the system density, e.g. 6 dp becomes 12 px at density
		// 2.
		val dotSize = attributes.getDimensionPixelSize(
			R.styleable.PageIndicator_pi_dotSize,
			(DEFAULT_DOT_SIZE * currentScreenMetricsDensity).toInt()
		)
		val hugeDotSize =
			attributes.getDimensionPixelSize(
				R.styleable.PageIndicator_pi_hugeDotSize,
				(DEFAULT_HUGE_DOT_SIZE * currentScreenMetricsDensity).toInt()
			)
		val largeDotSize =
			attributes.getDimensionPixelSize(
				R.styleable.PageIndicator_pi_largeDotSize,
				(DEFAULT_LARGE_DOT_SIZE * currentScreenMetricsDensity).toInt()
			)
		val mediumDotSize =
			attributes.getDimensionPixelSize(
				R.styleable.PageIndicator_pi_mediumDotSize,
				(DEFAULT_MEDIUM_DOT_SIZE * currentScreenMetricsDensity).toInt()
			)
		val smallDotSize =
			attributes.getDimensionPixelSize(
				R.styleable.PageIndicator_pi_smallDotSize,
				(DEFAULT_SMALL_DOT_SIZE * currentScreenMetricsDensity).toInt()
			)
		val tinyDotSize =
			attributes.getDimensionPixelSize(
				R.styleable.PageIndicator_pi_tinyDotSize,
				(DEFAULT_TINY_DOT_SIZE * currentScreenMetricsDensity).toInt()
			)

		// Dot state to its size; state 6 is the selected dot.
		dotSizeByType = mapOf(
			6.toByte() to dotSize,
			5.toByte() to hugeDotSize,
			4.toByte() to largeDotSize,
			3.toByte() to mediumDotSize,
			2.toByte() to smallDotSize,
			1.toByte() to tinyDotSize
		)
		// mapOf keeps insertion order, so the first value is the state-6 size and the selected dot
		// sets the slot width.
		this.dotSize =
			dotSizeByType.values.firstOrNull() ?: 0
		this.dotSpacing =
			attributes.getDimensionPixelSize(
				R.styleable.PageIndicator_pi_dotSpacing,
				(DEFAULT_SPACING * currentScreenMetricsDensity).toInt()
			)
		centered = attributes.getBoolean(R.styleable.PageIndicator_pi_centered, true)
		edgeMargin =
			attributes.getDimensionPixelSize(
				R.styleable.PageIndicator_pi_edgeMargin,
				(DEFAULT_EDGE_MARGIN * currentScreenMetricsDensity).toInt()
			)
		fixedStartOffset = attributes.getDimensionPixelSize(R.styleable.PageIndicator_pi_fixedStartOffset, -1)
		// The default of 200 ms is used for both offset and dot-size animations.
		animationDuration = attributes.getInteger(R.styleable.PageIndicator_pi_animationDuration, 200).toLong()
		inactivePaint.color =
			attributes.getColor(
				R.styleable.PageIndicator_pi_defaultColor,
				ContextCompat.getColor(context, R.color.pi_default_color)
			)
		activePaint.color = attributes.getColor(
			R.styleable.PageIndicator_pi_selectedColor,
			ContextCompat.getColor(context, R.color.pi_selected_color)
		)
		val interpolatorResId =
			attributes.getResourceId(
				R.styleable.PageIndicator_pi_interpolator,
				-1
			)
		// The resulting interpolator is not used.
		if (interpolatorResId != -1) {
			AnimationUtils.loadInterpolator(context, interpolatorResId)
		} else {
			DecelerateInterpolator()
		}
		attributes.recycle()
	}

	override fun onOffset(position: Int) {
		// Cancelling keeps one offset animation at a time; the new one starts from wherever
		// scrollOffset stopped.
		offsetAnimator?.cancel()

		offsetAnimator =
			ValueAnimator.ofInt(scrollOffset, position)
				.apply {
					duration = animationDuration
					interpolator =
						INTERPOLATOR
					addUpdateListener {
						scrollOffset = (it.animatedValue as Int)
						invalidate()
					}
					start()
				}
	}

	/**
	 * Copies one dot's animated diameter into dotSizes and redraws.
	 */
	private class DotSizeListener(
		private val index: Int,
		private val calculator: DotSizeCalculator,
		private val indicator: PageIndicator
	) : ValueAnimator.AnimatorUpdateListener {
		override fun onAnimationUpdate(animation: ValueAnimator) {
			// dotSizes may have been replaced by a shorter array after a count change, so
			// out-of-range indices are skipped.
			if (!indicator.dotSizes.isIndexValid(index)) return
			indicator.dotSizes[index] =
				animation.animatedValue as Int
			indicator.invalidate()
		}
	}

	fun moveNext() {
		pageState?.moveNext()
		updateDotAnimations()
	}

	fun movePrevious() {
		pageState?.movePrevious()
		updateDotAnimations()
	}

	private fun updateDotAnimations() {
		val pageState = pageState ?: return

		val (start, end) = getDrawingRange()
		// Stops when the range runs past count, so no dotStates entry beyond the dot arrays is
		// read.
		if (end > count) return

		for (i in start until end) {
			if (!dotAnimators.isIndexValid(i)) continue
			dotAnimators[i].cancel()

			// Starting from the shown size lets an interrupted animation continue smoothly toward
			// the new target.
			val startValue = dotSizes[i]
			val endValue =
				pageState.getDotSize(
					pageState.dotStates[i]
				)
			val newAnimator =
				ValueAnimator.ofInt(startValue, endValue)
					.apply {
						duration = animationDuration
						interpolator =
							INTERPOLATOR
						addUpdateListener(DotSizeListener(i, pageState, this@PageIndicator))
					}
			dotAnimators[i] = newAnimator
			dotAnimators[i].start()
		}
	}

	override fun onDraw(canvas: Canvas) {
		super.onDraw(canvas)
		val (start, end) = getDrawingRange()
		// Each dot takes a dotSize-wide slot whatever its animated size, so shrinking dots stay
		// centred; e.g. startOffset 36, dotSize 12, spacing 6 and scrollOffset 0 put centres at
		// 42, 60 and 78.
		var offset = startOffset + (dotSize + dotSpacing) * start
		for (i in start until end) {
			canvas?.drawCircle(
				offset + dotSize / 2f - scrollOffset,
				dotSize / 2f,
				dotSizes[i] / 2f,
				if (pageState?.dotStates?.get(i) == 6.toByte())
					activePaint else inactivePaint
			)
			offset += dotSize + dotSpacing
		}
	}

	private fun getDrawingRange():
			Pair<Int, Int> {
		// Covers ten dots on either side of the calculator's position, clamped to the dot list
		// with an exclusive end; e.g. position 25 of 30 gives (15, 30) and position 3 gives (0,
		// 13).
		val startIndex =
			max(0, (pageState?.position ?: 0) - DRAWING_RANGE_OFFSET)
		val endIndex = min(
			pageState?.dotStates?.size ?: 0,
			(pageState?.position ?: 0) + DRAWING_RANGE_OFFSET
		)

		return Pair(startIndex, endIndex)
	}

	override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec)

		val defaultItemsCount = DEFAULT_VISIBLE_INDEX_COUNT

		// Ignores the incoming specs: room for four slots plus edge margin and startOffset, one
		// dot high; e.g. 4 × 18 + 80 + 36 gives 188 by 12 px.
		val w =
			(dotSpacing + dotSize) * defaultItemsCount + edgeMargin + startOffset
		val h = dotSize
		setMeasuredDimension(w, h)
	}

	companion object {
		private val INTERPOLATOR = DecelerateInterpolator()
		private const val DEFAULT_DOT_SIZE = 6
		private const val DEFAULT_HUGE_DOT_SIZE = 5f
		private const val DEFAULT_LARGE_DOT_SIZE = 4.5f
		private const val DEFAULT_MEDIUM_DOT_SIZE = 3f
		private const val DEFAULT_SMALL_DOT_SIZE = 2.5f
		private const val DEFAULT_TINY_DOT_SIZE = 0.5f
		private const val DEFAULT_SPACING = 3
		private const val DEFAULT_EDGE_MARGIN = 40
		private const val DEFAULT_VISIBLE_INDEX_COUNT = 4
		/**
		 * Dots further than this from the current position are neither drawn nor animated.
		 */
		private const val DRAWING_RANGE_OFFSET = 10
	}
}
