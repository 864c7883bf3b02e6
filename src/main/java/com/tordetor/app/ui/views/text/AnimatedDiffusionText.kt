/*
 * Draws the TextView's text normally until startArrowAnimation runs a three-stage arrow animation
 * over it. Three ValueAnimators are chained through their end listeners: the in stage slides an
 * arrow from one side to the centre while fading it in and the text out, the show stage holds that
 * frame, and the out stage moves the arrow on to the other side while fading it out. The update
 * listeners write the shared fields arrowBaseX, animatedOffset and arrowAlpha and invalidate, and
 * onDraw reads them. A shared cancelled flag lets a cancelled stage end without starting the next.
 */
package com.tordetor.app.ui.views.text

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import android.widget.TextView
import com.tordetor.app.R
import com.tordetor.app.utils.common.AndroidResourceProvider

class AnimatedDiffusionText(context: Context, attrs: AttributeSet): TextView(context, attrs) {

    /**
     * HIGHER_VALUE shows rightArrowBitmap and LOWER_VALUE shows leftArrowBitmap; the constructor
     * argument is not stored.
     */
    enum class ArrowDirection(x: Int){
        HIGHER_VALUE(-1),
        LOWER_VALUE(1)
    }

    private val bitmapLoader = AndroidResourceProvider(this.context)
    private val leftArrowBitmap = bitmapLoader.getBitmapFromVectorDrawable(R.drawable.ic_left_arrow_diffusion, R.color.betterBlue)
    private val rightArrowBitmap = bitmapLoader.getBitmapFromVectorDrawable(R.drawable.ic_right_arrow_diffusion, R.color.worsePink)
    private var arrowBitmap: Bitmap? = null
    private val paint = Paint()

    private lateinit var arrowInValueAnimator: ValueAnimator
    private lateinit var arrowShowValueAnimator: ValueAnimator
    private lateinit var arrowOutValueAnimator: ValueAnimator

    /**
     * Durations in milliseconds; showDuration also sets the end value of the show animator, whose
     * value is never read.
     */
    private val inDuration = 500L
    private val showDuration = 3900L
    private val outDuration = 500L


    /**
     * Set by the first prepareMeasurements call so that later calls keep the width, margin, colour
     * and text bounds taken then.
     */
    private var measured = false
    private var viewWidth:Int = 0
    private var animating = false
    private var cancelled = false

    // Offsets
    private var animatedOffset = 0
    private var arrowMargin = 0
    private var arrowBaseX = 0

    // States
    private var arrowVisible = false
    /**
     * Ranges 0 to 255; the arrow is painted with this alpha and the text with 255 minus it, so one
     * fades in as the other fades out.
     */
    private var arrowAlpha: Int = 0 // not full alpha

    // Text Properties
    private var textColor: Int = 0
    private val textBounds: Rect = Rect()
    private val textPaint: Paint = Paint()

    /**
     * Cancels any running sequence first, so each call builds a fresh set of three animators.
     */
    fun startArrowAnimation(arrowDirection: ArrowDirection){
        cancelAnimations()
        prepareMeasurements()

        this.arrowBitmap = when(arrowDirection){
            ArrowDirection.HIGHER_VALUE -> {
                rightArrowBitmap
            }
            ArrowDirection.LOWER_VALUE -> {
                leftArrowBitmap
            }
        }

        // Distance the arrow travels to reach the centre, e.g. width 400, margin 400/4 = 100 and a
        // 40 px arrow give 200 - 20 - 100 = 80, moving its left edge from 100 to 180.
        val maxArrowInValue = (viewWidth / 2) - ((arrowBitmap?.width ?: 0) / 2) - arrowMargin

        arrowInValueAnimator = ValueAnimator.ofInt(0, maxArrowInValue).apply {

            addListener(object: Animator.AnimatorListener{
                override fun onAnimationRepeat(animation: Animator?) {
                }

                // Runs after a cancel too, so the flag decides between chaining to the show stage
                // and hiding the arrow; it is reset here for the next sequence.
                override fun onAnimationEnd(animation: Animator?) {
                    animating = false
                    if(!cancelled){
                        arrowShowValueAnimator.start()
                    }else{
                        cancelled = false
                        arrowVisible = false
                        invalidate()
                    }
                }

                override fun onAnimationCancel(animation: Animator?) {
                    cancelled = true
                }

                override fun onAnimationStart(animation: Animator?) {
                    arrowVisible = true
                    animating = true
                }
            })

            // Each when branch yields its last line: HIGHER_VALUE starts at the left margin with a
            // positive offset, LOWER_VALUE starts at width - margin - arrow width (260 in the
            // example) with a negative offset, ending at 180 either way.
            addUpdateListener { animation ->
                animatedOffset = when(arrowDirection){
                    ArrowDirection.HIGHER_VALUE -> {
                        arrowBaseX = arrowMargin
                        (animation!!.animatedValue as Int)
                    }
                    ArrowDirection.LOWER_VALUE -> {
                        arrowBaseX = (width - arrowMargin) - (arrowBitmap?.width?:0)
                        -(animation!!.animatedValue as Int)
                    }
                }
                // Scales progress to alpha, e.g. 40 of 80 gives 0.5 * 255 = 127.
                arrowAlpha = ((animation!!.animatedValue as Int/maxArrowInValue.toFloat())*255).toInt()
                invalidate()
            }
            interpolator = LinearInterpolator()
            duration = inDuration
        }

        // Has no update listener; it only keeps the last in-stage frame on screen for showDuration
        // before the out stage.
        arrowShowValueAnimator = ValueAnimator.ofInt(0, showDuration.toInt()).apply {
            addListener(object: Animator.AnimatorListener{

                override fun onAnimationRepeat(animation: Animator?) {}
                override fun onAnimationStart(animation: Animator?) {}

                override fun onAnimationEnd(animation: Animator?) {
                    if(!cancelled) {
                        arrowOutValueAnimator.start()
                    } else{
                        cancelled = false
                        arrowVisible = false
                        invalidate()
                    }
                }

                override fun onAnimationCancel(animation: Animator?) {
                    cancelled = true
                }

            })
            interpolator = LinearInterpolator()
            duration = showDuration
        }

        arrowOutValueAnimator = ValueAnimator.ofInt(maxArrowInValue, 0).apply {

            addListener(object: Animator.AnimatorListener{
                override fun onAnimationRepeat(animation: Animator?) {
                    // no-op
                }

                override fun onAnimationEnd(animation: Animator?) {
                    cancelled = false
                    arrowVisible = false
                    invalidate()
                }

                override fun onAnimationCancel(animation: Animator?) {
                    cancelled = true
                }

                override fun onAnimationStart(animation: Animator?) {
                    // no-op
                }
            })

            // Runs the value from max back to 0 from the opposite base, e.g. HIGHER_VALUE goes
            // from 260 - 80 = 180 to 260, continuing rightward while alpha falls to 0.
            addUpdateListener { animation ->
                animatedOffset = when(arrowDirection){
                    ArrowDirection.HIGHER_VALUE -> {
                        arrowBaseX = (width - arrowMargin) - (arrowBitmap?.width?:0)
                        -(animation!!.animatedValue as Int)
                    }
                    ArrowDirection.LOWER_VALUE -> {
                        arrowBaseX = arrowMargin
                        (animation!!.animatedValue as Int)
                    }
                }
                arrowAlpha = ((animation!!.animatedValue as Int/maxArrowInValue.toFloat())*255).toInt()
                invalidate()
            }
            interpolator = LinearInterpolator()
            duration = outDuration
        }

        arrowInValueAnimator.start()
        postInvalidate()
    }

    /**
     * The lateinit animators are unset until the first start, so the exception is swallowed;
     * invalidate still runs to redraw.
     */
    fun cancelAnimations(){
        try{
            arrowInValueAnimator.cancel()
            arrowShowValueAnimator.cancel()
            arrowOutValueAnimator.cancel()
        }catch (e: UninitializedPropertyAccessException){
            // did not initialize yet
        }finally {
            invalidate()
        }
    }

    /**
     * Caches width-based values and the text bounds used to centre the manually drawn text in
     * onDraw.
     */
    private fun prepareMeasurements(){
        if(!measured){
            viewWidth = width
            val viewHeight = height
            arrowMargin = width / 4
            textColor = currentTextColor
            getPaint().getTextBounds(text.toString(), 0, text.toString().length, textBounds)
        }
        measured = true
    }

    override fun onDraw(canvas: Canvas) {

        if(arrowVisible){
            paint.alpha = arrowAlpha
            this.arrowBitmap?.let {
                canvas.drawBitmap(it, (arrowBaseX+animatedOffset).toFloat(), 0f, paint)
            }

            // Shifts only the text drawn after this, so it moves with the arrow's offset.
            canvas.translate(animatedOffset.toFloat(), 0f)

            textPaint.style = Paint.Style.FILL
            textPaint.color = textColor
            textPaint.isAntiAlias = true
            textPaint.textSize = textSize
            textPaint.alpha = 255 - arrowAlpha
            // Centres the text from the cached bounds, e.g. a 100 px wide text in a 400 px view
            // starts at x = 150.
            canvas.drawText(
                text.toString(),
                ((width / 2) - (textBounds.width() / 2)).toFloat(),
                ((height / 2) + (textBounds.height() / 2)).toFloat(),
                textPaint
            )
        }else{
            super.onDraw(canvas)
        }
    }
}
