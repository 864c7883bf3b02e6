/*
 * Animates a value change over a reference TextView. The view copies the reference's text and
 * hides the reference, then draws a line that strikes through the text while its rounded
 * background grows and takes a highlight colour. After a pause, the text scrolls out of the box,
 * is swapped for the new text at the halfway point, and scrolls back in, fading with distance from
 * the centre. A closing phase then pulses the border through CycleUpdateListener, or just waits
 * when the background is transparent, before the view hides itself and invokes the callback.
 * setNewValueThroughAnimation must run first, because it builds the lateinit animators that the
 * listeners and cancelAllAnimations use.
 */
package com.tordetor.app.ui.views.text

import android.animation.Animator
import android.animation.Animator.AnimatorListener
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.tordetor.app.R
import com.tordetor.app.utils.common.AndroidResourceProvider
import com.tordetor.app.utils.common.ViewUtils
import kotlin.math.abs
import kotlin.math.roundToInt

@SuppressLint("AppCompatCustomView")
open class AnimatedButtonText (context: Context, attributeSet: AttributeSet): TextView(context, attributeSet) {

    /**
     * The sign multiplies scrollProgress in onDraw's canvas translation. HIGHER_VALUE (-1) moves
     * the text up as progress grows and LOWER_VALUE (+1) moves it down; the direction also picks
     * the highlight colour.
     */
    enum class ScrollDirection(private val value: Int) {
        HIGHER_VALUE(-1),
        LOWER_VALUE(+1);

        fun getValue(): Int {
            return value
        }
    }

    /**
     * For RIGHT_TO_LEFT, calculateValues swaps strikeStartX and strikeEndX, and the strike
     * animator negates strikeOffset, so the line grows leftwards.
     */
    enum class StrikeDirection {
        LEFT_TO_RIGHT,
        RIGHT_TO_LEFT
    }

    private val resourceHelper = AndroidResourceProvider(context)

    private val textBounds = Rect()

    private val strokePaint = Paint()

    private val strikeDuration = 250L
    private val scrollDuration = 500L
    private val gapDuration = 500L
    /**
     * The internal timing values are read by CycleUpdateListener against finalAnimator's play
     * time, in milliseconds; the border pulses start here, at 500.
     */
    internal val backgroundDelay = 500L

    //----These are a constraint of the CycleUpdateListener
    internal val shrinkDuration = 300L
    internal val stepDuration = 150L
    private val pauseDuration = 2000L
    /**
     * 2000 + 3*150 + 2*300 + 500 = 3550, which is totalAnimationTime (3400) plus one more
     * stepDuration, so the last shrink window ends exactly when finalAnimator does.
     */
    internal val blinkDuration = (pauseDuration + (3 * stepDuration) + (2 * shrinkDuration) + backgroundDelay)
    //-----

    private val finalBackgroundDuration = 5000L

    /**
     * The window edges come to 650, 950, 1100 and 1400, so the border shrinks from 500 to 650,
     * grows to 950, shrinks to 1100 and grows again to 1400.
     */
    internal val sizeStartTime: Long = backgroundDelay + stepDuration
    internal val finalStartTime: Long = backgroundDelay + stepDuration + shrinkDuration
    internal val gapStartTime: Long = backgroundDelay + (2 * stepDuration) + shrinkDuration
    internal val strikeEndTime: Long = backgroundDelay + (2 * stepDuration) + (2 * shrinkDuration)
    /**
     * 3400: the border holds its grown size from 1400 until here, then the final shrink runs until
     * blinkDuration.
     */
    internal val totalAnimationTime = backgroundDelay + (2 * stepDuration) + (2 * shrinkDuration) + pauseDuration

    /**
     * The number of pixels added to both width and height at full highlight; it is also the
     * largest value passed to setAnimatedDrawable, whose border is half of it.
     */
    private val extraSize = resourceHelper.getDimensionPixelSize(R.dimen.extra_size_animated_button)
    private val cornerRadius = ViewUtils.helpers.dpToPx(context, 4f)

    private lateinit var strikeValueAnimator: ValueAnimator
    private lateinit var gapValueAnimator: ValueAnimator
    private lateinit var scrollValueAnimator: ValueAnimator

    private lateinit var backgroundColorAnimator: ValueAnimator
    internal lateinit var backgroundStrokeAnimator: ValueAnimator
    internal lateinit var sizeAnimator: ValueAnimator

    private lateinit var finalAnimator: ValueAnimator
    private lateinit var finalAnimatorNoBackground: ValueAnimator

    /**
     * The signed offset applied in onDraw while scrolling: positive and rising through the first
     * half, then negative and rising back to 0.
     */
    private var scrollProgress = 0f
    internal var highlightColor = 0
    internal var originalBackgroundColor = 0
    private var originalWidth = 0
    private var originalHeight = 0

    /**
     * Set by the strike animator's cancel callback, so that its end callback resets the background
     * instead of starting the gap.
     */
    private var pendingReset = false
    private var isStriking = false
    private var isScrolling = false
    /**
     * Set by the gap animator's cancel callback, so that its end callback resets the background
     * instead of starting the scroll.
     */
    private var cancelRequested = false
    private var transparentBackground = false

    /**
     * The drawn length of the partial strike; it is negative for RIGHT_TO_LEFT.
     */
    private var strikeOffset = 0f

    private var referenceView: TextView? = null

    private var totalStrikeLength = 0f

    private var strikeStartX = 0f
    private var strikeEndX = 0f

    /**
     * When false, onDraw skips the TextView text drawing. The strike animator's start sets it true
     * and resetBackground clears it.
     */
    private var showText = false

    /**
     * While true, the next captureOriginalMetrics records size, position, text bounds and base
     * colour, then clears this flag. Later runs reuse those measurements until a caller sets it
     * back.
     */
    var toResetOriginalDimensions = true

    /**
     * The full scroll distance in pixels, which is the view height plus the text height.
     */
    private var scrollValue = 0f

    /**
     * Keeps the full strike drawn after the strike animator ends, until the scroll passes its
     * halfway point.
     */
    private var strikeComplete = false
    private var originalY = 0f
    private var originalX = 0f

    private var strikeY = 0f

    private var referenceSelected = false

    /**
     * The text and strike opacity during the scroll: 1 at the centre and 0 at the halfway point.
     */
    private var alphaFactor = 1f
    private var scrollDirection = ScrollDirection.HIGHER_VALUE

    /**
     * Captured at construction, so it is the colour restored whenever the background is not
     * transparent.
     */
    private val originalTextColor = currentTextColor

    private var strikeColor = defaultColor
    private var backgroundColor = 0
    private var strokeColor = 0
    private var newText = ""

    val defaultColor: Int
        get() = ContextCompat.getColor(context, R.color.darkText)

    init {
        strokePaint.isAntiAlias = true
        strokePaint.style = Paint.Style.FILL_AND_STROKE
    }

    /**
     * Builds the scroll animator without starting it; the animator runs from 0 to the scrollValue
     * of the moment. Example: height 100 and text height 20 give scrollValue 120. At value 30,
     * scrollProgress is 30 and alphaFactor is 1 - 60/120 = 0.5. At value 90 the text has been
     * swapped, scrollProgress is 90 - 120 = -30, and alphaFactor is 0.5 again, reaching 1 at the
     * end.
     */
    private fun runScrollAnimation(color: Int, strokeWidth: Float, strikeDirection: StrikeDirection,scrollDirection: ScrollDirection) {
        scrollValueAnimator = ValueAnimator.ofFloat(0f, scrollValue).apply {
            addListener(object : AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    isScrolling = true
                    // Fades the fill from the highlight back to the base colour over the scroll's
                    // length; this is skipped when the background is transparent.
                    setBackGroundColorAnimator(scrollDuration, highlightColor, originalBackgroundColor, 0L)
                    if (!transparentBackground) backgroundColorAnimator.start()
                }

                override fun onAnimationEnd(animation: Animator) {
                    isScrolling = false
                    // Recomputes the strike geometry and the scroll distance for the view's
                    // current size before the closing phase.
                    calculateValues(color, strokeWidth, strikeDirection, scrollDirection)
                    invalidate()
                    // With a transparent background, the reference view stays hidden until
                    // finalAnimatorNoBackground ends; otherwise it is shown again now.
                    if (transparentBackground) finalAnimatorNoBackground.start() else {
                        finalAnimator.start()
                        referenceView!!.visibility = VISIBLE
                    }
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            }
            )
            addUpdateListener { valueAnimatorScroll ->
                scrollProgress =
                    if ((valueAnimatorScroll.animatedValue as Float) < scrollValue / 2) valueAnimatorScroll.animatedValue as Float else {
                        // The swap happens once, on the first frame past halfway, when the text is
                        // fully faded; both this view and the reference get the new value.
                        if (newText != text) {
                            text = newText
                            referenceView!!.text = newText
                        }
                        // Stops the full strike line from being drawn over the incoming text.
                        strikeComplete = false
                        // Shifts the progress back by a whole scroll distance, so the text
                        // re-enters from the opposite side and reaches 0 at the end.
                        valueAnimatorScroll.animatedValue as Float + -(height + textBounds.height()).toFloat()
                    }
                // A zero scrollValue would divide by zero, so opacity then stays at 1.
                alphaFactor = if (scrollValue > 0) 1 - 2 * abs(scrollProgress) / scrollValue else 1f
                // Re-applies the background so that each frame shows the fill colour set by the
                // colour animator.
                setAnimatedDrawable(extraSize)
                invalidate()
            }
            interpolator = LinearInterpolator()
            duration = scrollDuration
        }
    }

    /**
     * Places the strike across the measured text, centred horizontally with 10 px of padding on
     * each side, at the view's vertical middle. Example: width 200 and text width 80 give 100 - 40
     * - 10 = 50 and 100 + 40 + 10 = 150, so totalStrikeLength is 100; integer division drops
     * halves. A null scrollDirection keeps the current one.
     */
    private fun calculateValues(
        color: Int,
        strokeWidth: Float,
        strikeDirection: StrikeDirection = StrikeDirection.LEFT_TO_RIGHT,
        scrollDirection: ScrollDirection? = null
    ) {
        this.scrollDirection = scrollDirection ?: this.scrollDirection
        strikeColor = color
        strokePaint.strokeWidth = ViewUtils.helpers.dpToPx(context, strokeWidth)

        when(strikeDirection) {
            StrikeDirection.LEFT_TO_RIGHT -> {
                strikeStartX = (width / 2 - textBounds.width() / 2 - 10).toFloat()
                strikeEndX = (width / 2 + textBounds.width() / 2 + 10).toFloat()
            }
            StrikeDirection.RIGHT_TO_LEFT -> {
                strikeEndX = (width / 2 - textBounds.width() / 2 - 10).toFloat()
                strikeStartX = (width / 2 + textBounds.width() / 2 + 10).toFloat()
            }
        }


        totalStrikeLength = abs(strikeStartX - strikeEndX)

        strikeY = height.toFloat() / 2

        //Set the distance for the scroll animation.
        scrollValue = height.toFloat() + textBounds.height()
    }

    //Reset the values associated with the background changes.
    private fun resetBackground() {
        // end() jumps the animator to its last value, so its final update runs before the
        // transparent colour below overwrites it.
        backgroundColorAnimator.end()
        backgroundColor = resourceHelper.getColor(android.R.color.transparent)
        setAnimatedDrawable(extraSize)
        showText = false
    }

    /**
     * Returns the fill and stroke to the base colour with no border. It sizes the view to the
     * reference view, or to the captured size when there is no reference.
     */
    private fun restoreOriginalSize() {
        backgroundColor = originalBackgroundColor
        strokeColor = originalBackgroundColor

        setAnimatedDrawable(0)

        //Resets size of the view to the original size.
        this.layoutParams.height = referenceView?.height ?: originalHeight
        this.layoutParams.width = referenceView?.width ?: originalWidth
        requestLayout()
    }

    /**
     * Replaces backgroundColorAnimator with a new, unstarted one. The colour only shows once
     * something calls setAnimatedDrawable.
     */
    private fun setBackGroundColorAnimator(duration: Long, colorFrom: Int, colorTo: Int, startDelay: Long) {
        backgroundColorAnimator = ValueAnimator.ofObject(ArgbEvaluator(), colorFrom, colorTo).apply {
            this.duration = duration
            this.startDelay = startDelay
            addUpdateListener { backgroundColorAnimator -> backgroundColor = backgroundColorAnimator.animatedValue as Int}
        }
    }

    internal fun setBackGroundStrokeAnimator(duration: Long, colorFrom: Int, colorTo: Int, startDelay: Long) {
        backgroundStrokeAnimator = ValueAnimator.ofObject(ArgbEvaluator(), colorFrom, colorTo).apply {
            this.duration = duration
            this.startDelay = startDelay
            addUpdateListener { strokeColorAnimator ->  strokeColor = strokeColorAnimator.animatedValue as Int}
        }
    }

    /**
     * Replaces sizeAnimator with an unstarted animator from 0 to extraSize. Each frame grows width
     * and height by the value and moves x and y back by half of it, so the box stays centred on
     * its captured position. With extraSize 20, the last frame adds 20 px each way and shifts the
     * box 10 px left and up. reverse() runs the same frames from extraSize down to 0. Strike
     * geometry is only recalculated when both color and strokeWidth are given.
     */
    internal fun setSizeAnimator(duration: Long, color: Int?, strokeWidth: Float?, strikeDirection: StrikeDirection) {
        sizeAnimator = ValueAnimator.ofInt(0, extraSize).apply {
            this.duration = duration
            addUpdateListener { sizeAnimator ->  (sizeAnimator.animatedValue as Int).let {
                layoutParams.width = originalWidth + it
                layoutParams.height = originalHeight + it
                requestLayout()
                y = originalY - it.toFloat() / 2
                x = originalX - it.toFloat() / 2
                setAnimatedDrawable(sizeAnimator.animatedValue as Int)
                if (color != null && strokeWidth != null) calculateValues(color, strokeWidth, strikeDirection)
                invalidate()
            }}
        }
    }

    private fun captureOriginalMetrics() {
        if (toResetOriginalDimensions) {
            originalWidth = width
            originalHeight = height
            // Measures the current text, so it must run after that text has been copied from the
            // reference.
            paint.getTextBounds("$text", 0, "$text".length, textBounds)
            originalY = y
            originalX = x
            // The base fill is brandYellow when the reference was selected and inputFieldGrey
            // otherwise; a transparent background overrides both.
            originalBackgroundColor = if (referenceSelected) resourceHelper.getColor(R.color.brandYellow) else resourceHelper.getColor(R.color.inputFieldGrey)
            if (transparentBackground) originalBackgroundColor = resourceHelper.getColor(android.R.color.transparent)
        }
        toResetOriginalDimensions = false
    }

    /**
     * Builds a fresh rounded rectangle from the current backgroundColor and strokeColor. The
     * border width is strokeSize / 2, so 0 removes the border.
     */
    private fun setAnimatedDrawable(strokeSize: Int) {
        val shape = GradientDrawable()
        shape.shape = GradientDrawable.RECTANGLE
        shape.cornerRadii = floatArrayOf(cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius)
        shape.setColor(backgroundColor)
        shape.setStroke(strokeSize / 2, strokeColor)
        background = shape
    }

    /**
     * Replaces the colour's alpha with alpha scaled to 0..255; for example, 0.5 gives 127.5, which
     * rounds to 128. The colour's own alpha is discarded.
     */
    fun withAlpha(color: Int, alpha: Float): Int {
        val alphaInt = (alpha * 255).roundToInt()
        return Color.argb(alphaInt, Color.red(color), Color.green(color), Color.blue(color))
    }

    /**
     * Stops every phase and returns the view to its base look. Cancelling a started animator also
     * runs its end listener, so the order matters. The scroll is cancelled before finalAnimator,
     * whose cancel then stops any closing phase the scroll's end listener starts. Before the first
     * run the lateinit animators are unset, so the exception skips the rest of the try block, and
     * the finally block still restores size and redraws.
     */
    fun cancelAllAnimations() {
        try {
            visibility = INVISIBLE
            scrollValueAnimator.cancel()
            gapValueAnimator.cancel()
            sizeAnimator.cancel()
            backgroundColorAnimator.end()
            backgroundStrokeAnimator.end()
            finalAnimator.cancel()
            finalAnimatorNoBackground.cancel()
            strikeValueAnimator.cancel()
            strikeComplete = false
            resetBackground()
        } catch (_: UninitializedPropertyAccessException) {} finally {
            restoreOriginalSize()
            clearAnimation()
            invalidate()
        }
    }

    /**
     * Cancels any run in progress, copies the reference's current text, captures the base metrics,
     * builds each phase's animator, then starts the strike. The phases chain through listeners:
     * strike (250 ms, with size and colour growing alongside), then gap (500 ms), then scroll (500
     * ms). After that comes finalAnimator (3550 ms) or finalAnimatorNoBackground (5000 ms), whose
     * end hides this view and invokes callback with null.
     */
    @Throws(Exception::class)
    fun setNewValueThroughAnimation(
        referenceView: TextView,
        newText: String,
        color: Int = defaultColor,
        strokeWidth: Float = 2f,
        strikeDirection: StrikeDirection = StrikeDirection.LEFT_TO_RIGHT,
        scrollDirection: ScrollDirection,
        transparentBackground: Boolean = false,
        callback: (Unit?) -> Any
    ) {
        this.newText = newText
        this.referenceView = referenceView
        this.transparentBackground = transparentBackground
        this.referenceSelected = referenceView.isSelected
        cancelAllAnimations()
        // Copied after the cancel, so that captureOriginalMetrics measures the old value.
        text = referenceView.text
        visibility = VISIBLE
        captureOriginalMetrics()
        highlightColor = when(scrollDirection) {
            ScrollDirection.HIGHER_VALUE -> resourceHelper.getColor(R.color.worsePink)
            ScrollDirection.LOWER_VALUE -> resourceHelper.getColor(R.color.betterBlue)
        }

        // With a transparent background, the strike takes the highlight colour instead of color.
        val finalStrokeColor = if (!transparentBackground) color else highlightColor

        calculateValues(finalStrokeColor, strokeWidth, strikeDirection, scrollDirection)

        strikeValueAnimator = ValueAnimator.ofFloat(0f, totalStrikeLength).apply {
            addListener(object : AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    // Hides the reference, so that only this copy is seen while it is struck and
                    // scrolled.
                    this@AnimatedButtonText.referenceView!!.visibility = INVISIBLE
                    showText = true
                    isStriking = true
                    if (!transparentBackground) {
                        backgroundStrokeAnimator.start()
                        backgroundColorAnimator.start()
                        sizeAnimator.start()
                    }
                }
                override fun onAnimationEnd(animation: Animator) {
                    isStriking = false
                    strikeComplete = true
                    // A cancel during the strike sets pendingReset, so this callback cleans up
                    // instead of continuing to the gap, and clears the flag for the next run.
                    if (!pendingReset) {
                        gapValueAnimator.start()
                    } else {
                        resetBackground()
                        pendingReset = false
                        invalidate()
                    }
                }
                override fun onAnimationCancel(animation: Animator) {
                    pendingReset = true
                }
                override fun onAnimationRepeat(animation: Animator) {}
            })

            addUpdateListener {
                strikeOffset = when(strikeDirection) {
                    StrikeDirection.LEFT_TO_RIGHT -> it.animatedValue as Float
                    StrikeDirection.RIGHT_TO_LEFT -> -(it.animatedValue as Float)
                }
                invalidate()
            }

            interpolator = LinearInterpolator()
            duration = strikeDuration
        }

        // Only marks time; its values are never read.
        gapValueAnimator = ValueAnimator.ofInt(0, gapDuration.toInt()).apply {
            addListener(object : AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {
                    if (!cancelRequested) {
                        // Rebuilt here, so the scroll takes the scrollValue as it stands after the
                        // size growth.
                        runScrollAnimation(color, strokeWidth, strikeDirection, scrollDirection)
                        scrollValueAnimator.start()
                    } else {
                        resetBackground()
                        cancelRequested = false
                        invalidate()
                    }
                }

                override fun onAnimationCancel(animation: Animator) {
                    cancelRequested = true
                }

                override fun onAnimationRepeat(animation: Animator) {}
            })
            interpolator = LinearInterpolator()
            duration = gapDuration
        }

        finalAnimator = ValueAnimator.ofInt(0, blinkDuration.toInt()).apply {
            addListener(object : AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    // Clears the highlight fill and hides the text; the border stroke remains for
                    // CycleUpdateListener to pulse.
                    resetBackground()
                }

                override fun onAnimationEnd(animation: Animator) {
                    visibility = INVISIBLE
                    callback.invoke(null)
                    invalidate()
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            // CycleUpdateListener reads this animator's play time to schedule the border pulses.
            addUpdateListener(CycleUpdateListener(this, this@AnimatedButtonText, callback, strikeDirection, transparentBackground))

            interpolator = LinearInterpolator()
            duration = blinkDuration
        }

        finalAnimatorNoBackground = ValueAnimator.ofInt(0, finalBackgroundDuration.toInt()).apply {
            addListener(object : AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {
                    visibility = INVISIBLE
                    // In transparent mode, the reference becomes visible again only here.
                    referenceView.visibility = VISIBLE
                    callback.invoke(null)
                    invalidate()
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            interpolator = LinearInterpolator()
            duration = finalBackgroundDuration
        }

        // The strike's start listener launches these three together. The stroke colour finishes in
        // half the strike time, 125 ms.
        setBackGroundColorAnimator(strikeDuration, originalBackgroundColor, highlightColor, 0L)
        setBackGroundStrokeAnimator(strikeDuration / 2, originalBackgroundColor, highlightColor, 0L)
        setSizeAnimator(strikeDuration, color, strokeWidth, strikeDirection)

        // Built now so that scrollValueAnimator is set before any later cancelAllAnimations; the
        // gap's end replaces it before starting it.
        runScrollAnimation(color, strokeWidth, strikeDirection, scrollDirection)

        strikeValueAnimator.start()
        postInvalidate()
    }

    override fun onDraw(canvas: Canvas) {
        //Without a background, keep the size of the reference view
        if (transparentBackground) {
            referenceView?.let {
                if (!(it.width == width && it.height == height)) {
                    layoutParams.width = it.width
                    layoutParams.height = it.height
                    requestLayout()
                }
            }
        }
        // A transparent run shows the text in the highlight colour; otherwise the text keeps its
        // original colour.
        val finalTextColor = if (transparentBackground) highlightColor else originalTextColor

        if (isScrolling) {
            // The translation moves everything drawn after it, both the text and the strike.
            canvas.translate(0f, (scrollDirection.getValue() * scrollProgress))
            setTextColor(withAlpha(finalTextColor, alphaFactor))
            strokePaint.color = withAlpha(strikeColor, alphaFactor)
        } else {
            strokePaint.color = strikeColor
            setTextColor(finalTextColor)
        }

        if (showText) super.onDraw(canvas)

        // While striking, a partial line runs from strikeStartX to strikeStartX + strikeOffset.
        // After completion, the full line stays until the scroll passes halfway.
        if (isStriking) {
            canvas.drawLine(
                strikeStartX,
                strikeY,
                strikeStartX + strikeOffset,
                strikeY,
                strokePaint
            )
        } else if (strikeComplete) {
            canvas.drawLine(strikeStartX, strikeY, strikeEndX, strikeY, strokePaint)
        }
    }
}
