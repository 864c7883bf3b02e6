package com.tordetor.app.ui.views.common

import android.content.Context
import android.content.res.Resources
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import com.tordetor.app.R

/**
 * Draws a full background ring and, on top of it, a progress arc running clockwise from 12
 * o'clock.
 */
class CircularProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    View(context, attrs, defStyleAttr) {
    private var radius: Float = 0f
    private var sweepAngle: Float = 0f
    private var progressColor = ContextCompat.getColor(context, R.color.ctaBlue)

    @ColorInt
    private var backgroundColor = ContextCompat.getColor(context, R.color.backgroundProgressCircularBlockedJalvedor)
    /**
     * dpToPx truncates: 10 dp at density 2.0 gives 20 px, and at 1.5 gives 15 px.
     */
    private var strokeWidth = dpToPx(10)
    private val progressPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val backgroundPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val arcBounds: RectF = RectF()
    /**
     * Canvas angles start at 3 o'clock and grow clockwise, so -90 puts the start at 12 o'clock.
     */
    private val startAngle = -90f
    private val maxSweepAngle = 360f
    private var maxProgress = 100
    private var progress = 0
    private var rounded = false

    init {
        progressPaint.style = Paint.Style.STROKE
        backgroundPaint.style = Paint.Style.STROKE

        if (attrs != null) {
            // Attribute indexes 0 to 4 are positions within R.styleable.CircularProgressView. Each
            // read falls back to the current field value when the attribute is absent.
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircularProgressView)
            with(backgroundColor) {
                backgroundColor = typedArray.getColorAttr(R.styleable.CircularProgressView_cpv_backgroundColor, this)
            }
            with(progressColor) {
                progressColor = typedArray.getColorAttr(R.styleable.CircularProgressView_cpv_progressColor, this)
            }
            progress = typedArray.getIntAttr(R.styleable.CircularProgressView_cpv_progress, progress)

            strokeWidth = typedArray.getDimensionAttr(R.styleable.CircularProgressView_cpv_strokeWidth, strokeWidth.toFloat())
            rounded = typedArray.getBooleanAttr(R.styleable.CircularProgressView_cpv_rounded, rounded)
            // The TypedArray must not be read after recycle().
            typedArray.recycle()
        }

        refreshPaint()
    }

    /**
     * set new progress for the percentage of circle
     */
    fun setProgress(progress: Int) {
        // With maxProgress 100, progress 25 gives 360 / 100 * 25 = 90 degrees. maxProgress must be
        // non-zero for the angle to be finite.
        this.progress = progress
        sweepAngle = progressToAngle(progress)
        invalidate()
    }

    /**
     * use new max progress
     */
    fun setMaxProgress(maxProgress: Int) {
        this.maxProgress = maxProgress
        sweepAngle = progressToAngle(progress)
        invalidate()
    }

    /**
     * set width for both, active and background circle
     */
    fun setProgressWidth(width: Float) {
        progressPaint.strokeWidth = width
        backgroundPaint.strokeWidth = width
        // The arc inset depends on stroke width, so the bounds are recomputed whenever the width
        // changes.
        updateArcBounds()
        invalidate()
    }

    /**
     * set color for progress part of the circle
     */
    fun setProgressColor(color: Int) {
        progressPaint.color = color
        invalidate()
    }

    /**
     * set color for circle background
     */
    fun setProgressBackgroundColor(color: Int) {
        backgroundPaint.color = color
        invalidate()
    }

    /**
     * set progress shape to rounded
     */
    fun setRounded(rounded: Boolean) {
        progressPaint.strokeCap = if (rounded) Paint.Cap.ROUND else Paint.Cap.BUTT
        invalidate()
    }

    /**
     * change progress to matching circle angle
     */
    private fun progressToAngle(value: Int): Float = maxSweepAngle / maxProgress * value

    /**
     * dp to physical pixels value
     */
    private fun dpToPx(value: Int): Int = (context.resources.displayMetrics.density * value).toInt()

    /**
     * draw arc for current angle and matched paint
     */
    private fun drawArc(angle: Float, canvas: Canvas, paint: Paint) {
        // useCenter is false, so only the ring stroke is drawn, not a pie wedge.
        canvas.drawArc(arcBounds, startAngle, angle, false, paint)
    }

    /**
     * apply current progress, colors, width and shape to the paints
     */
    private fun refreshPaint() {
        sweepAngle = progressToAngle(progress)
        progressPaint.color = progressColor
        backgroundPaint.color = backgroundColor

        progressPaint.strokeWidth = strokeWidth.toFloat()
        backgroundPaint.strokeWidth = strokeWidth.toFloat()

        // A ROUND cap extends each end of the arc by half the stroke width.
        progressPaint.strokeCap = if (rounded) Paint.Cap.ROUND else Paint.Cap.BUTT

        updateArcBounds()
        invalidate()
    }

    /**
     * get boolean attribute, return default [defaultValue] if not set
     */
    private fun TypedArray.getBooleanAttr(index: Int, defaultValue: Boolean): Boolean = try {
        getBoolean(index, defaultValue)
    } catch (e: Exception) {
        defaultValue
    }

    /**
     * get color attribute, return default [defaultValue] if not set
     */
    @ColorInt
    private fun TypedArray.getColorAttr(index: Int, @ColorInt defaultValue: Int): Int = try {
        getColor(index, defaultValue)
    } catch (e: Resources.NotFoundException) {
        defaultValue
    }

    /**
     * get dimension attribute, return default [defaultValue] if not set
     */
    private fun TypedArray.getDimensionAttr(index: Int, defaultValue: Float): Int = try {
        getDimension(index, defaultValue).toInt()
    } catch (e: UnsupportedOperationException) {
        defaultValue.toInt()
    }

    /**
     * get int attribute, return default [defaultValue] if not set
     */
    private fun TypedArray.getIntAttr(index: Int, defaultValue: Int): Int = try {
        getInt(index, defaultValue)
    } catch (e: NumberFormatException) {
        defaultValue
    }

    /**
     * update circle composition bounds to fit new width
     */
    private fun updateArcBounds() =
        backgroundPaint.strokeWidth.div(2).let { arcBounds.set(it, it, radius.minus(it), radius.minus(it)) }

    /**
     * draw progress and background circles
     */
    override fun onDraw(canvas: Canvas) {
        // The background is drawn first so the progress arc paints over it.
        drawArc(maxSweepAngle, canvas, backgroundPaint)
        drawArc(sweepAngle, canvas, progressPaint)
    }

    /**
     * update radius to size change
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // The smaller side sets the ring size, so it fits a non-square view. Bounds are inset by
        // half the stroke because strokes are centred on the path. For example, a 100x120 view
        // with a 10px stroke gets bounds 5,5,95,95.
        this.radius = minOf(w, h).toFloat()
        updateArcBounds()
    }
}
