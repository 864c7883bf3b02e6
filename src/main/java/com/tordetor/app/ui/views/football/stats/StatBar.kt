/*
 * Compound view showing a label, a value text and a progress bar on a 0..1000 scale, set up from
 * layout attributes at creation. setProgressVal turns progress/max into a ratio, gives it to the
 * bar as a primary and a slightly larger secondary progress, and moves the value text over that
 * point. onDraw repeats the placement because view widths are known only after layout.
 */
package com.tordetor.app.ui.views.football.stats

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.tordetor.app.R
import com.tordetor.app.ui.views.text.AppBoldTextView
import com.tordetor.app.ui.views.text.AppMediumTextView

class StatBar @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

	private val container: ViewGroup
	private val labelView: TextView
	private val valueView: TextView
	private val progressBar: ProgressBar
	private var maxValue: Float = 0f
	private var progressValue: Float = 0f
	private var drawLabel: Boolean = false

	init {
		val attributes = context.obtainStyledAttributes(attrs, R.styleable.StatBar)

		val statLabel = attributes.getString(R.styleable.StatBar_labelText) ?: ""
		// Attributes are read by index here; the defaults are a max of 1000, a progress of 0 and
		// value-label positioning turned on.
		maxValue = attributes.getFloat(2, 1000f)
		progressValue = attributes.getFloat(3, 0f)
		drawLabel = attributes.getBoolean(0, true)

		attributes.recycle()

		container = View.inflate(context, R.layout.football_details_player_stat_item, this) as ViewGroup
		labelView = container.findViewById<AppMediumTextView>(R.id.statLabel)
		valueView = container.findViewById<AppBoldTextView>(R.id.statValue)
		progressBar = container.findViewById(R.id.statProgressbar)

		setupViews(statLabel)

		// ViewGroups skip onDraw by default; without this the value text would never be
		// repositioned after layout.
		setWillNotDraw(false)
	}

	fun setMaxValue(max: Int) {
		// Only stores the max; the bar keeps its progress until setProgressVal runs again.
		maxValue = max.toFloat()
	}

	fun setProgressVal(progressVal: Float) {
		progressValue = progressVal
		val ratio = ratio(progressValue, maxValue)
		val progress = toProgressPair(ratio)
		progressBar.progress = progress.first.toInt()
		progressBar.secondaryProgress = progress.second.toInt()
		positionValueLabel(ratio)
	}

	fun setStatValue(value: String) {
		valueView.text = value
	}

	override fun onDraw(canvas: Canvas) {
		super.onDraw(canvas)
		positionValueLabel(ratio(progressValue, maxValue))
	}

	override fun onMeasure(widthMeasureSpec: Int, measuredSpec: Int) {
		val measuredSpecSize = MeasureSpec.getSize(measuredSpec)
		val measureSpecMode = MeasureSpec.getMode(measuredSpec)
		var (newMeasuredSpecSize, newMeasureSpecMode) = Pair(measuredSpecSize, measureSpecMode)

		if(MeasureSpec.getMode(measuredSpec) == MeasureSpec.UNSPECIFIED) {
			// An unbounded height becomes exactly 44 dp, e.g. 88 px at density 2; other modes pass
			// through unchanged.
			newMeasuredSpecSize = (44 * Resources.getSystem().displayMetrics.density).toInt()
			newMeasureSpecMode = MeasureSpec.EXACTLY
		}

		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(newMeasuredSpecSize, newMeasureSpecMode))
	}

	/**
	 * Scales the ratio to 0..1000; the secondary value runs 20 ahead of the primary, snaps to 1000
	 * from 980 up and drops to 0 below 1, e.g. 0.5 gives (500, 520) and 0.99 gives (990, 1000).
	 */
	private fun toProgressPair(progress: Float): Pair<Float, Float> {
		val progressMax = 1000f
		var percent = progress * progressMax

		percent =
			when {
				percent >= progressMax - 20f -> progressMax
				percent < 1f -> 0f
				else -> percent + 20f
			}
		return Pair(progress * progressMax, percent)
	}

	private fun setupViews(stateLabel: String) {
		setupStatLabel(stateLabel)
		refreshProgress()
	}

	private fun setupStatLabel(stateLabel: String) {
		labelView.text = stateLabel
	}

	private fun refreshProgress() {
		// The bar max must match the 1000 scale used by toProgressPair.
		progressBar.max = 1000
		setProgressVal(progressValue)
		setStatValue(progressValue.toString())
	}

	private fun positionValueLabel(ratio: Float) {
		if(!drawLabel) return

		// Centres the value text on the progress point, clamped between the end of the label and
		// the container's right edge; e.g. bar x 100, width 200, ratio 0.5 and text width 40 give
		// 180.
		val controlX = progressBar.x + progressBar.width * ratio
		var newX = controlX - (valueView.width / 2)

		val leftBoundForText = labelView.x + labelView.width
		val rightBoundForText = container.width.toFloat()

		newX = when {
			newX < leftBoundForText -> leftBoundForText
			controlX.toInt() + valueView.width > rightBoundForText -> rightBoundForText - valueView.width
			else -> newX
		}

		valueView.x = newX
	}

	private fun ratio(numerator: Float, denominator: Float): Float {
		// Zero progress returns 0 without dividing, so zero progress over a zero max gives 0
		// rather than NaN.
		return if (numerator != 0f) {
			(numerator / denominator)
		} else {
			0f
		}
	}
}
