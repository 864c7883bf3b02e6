/*
 * Runs a looping loading animation in which a central logo pulses while six logo views slide out
 * from behind it to evenly spaced spots, fade in, then slide back and fade out. At the same time,
 * the last three characters of a loading text fade in and out one by one. The constructor sizes
 * the seven logos from the screen width and builds two animator sets whose end listeners hand over
 * to each other, with a 700 ms pause slept on a background executor before each restart. It also
 * builds six dot animators that start each other in a ring. show picks the logos and starts both
 * loops, reset sets the stopped flag that the end listeners check and puts the views back, and
 * setLoadingText supplies the text whose trailing dots are faded.
 */
package com.tordetor.app.ui.views.dialogs

import android.animation.Animator
import android.animation.Animator.AnimatorListener
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.tordetor.app.R
import com.tordetor.app.common.view.ResourceLookup
import com.tordetor.app.ui.views.text.AppMediumTextView
import com.tordetor.app.utils.common.AppExecutors
import app.data.repository.BookmakerCatalog

class LoadingView constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Codes a logo can be picked from. A recent bookmaker only gets a logo if its code is here,
     * and this order is the order used to fill the remaining slots.
     */
    private val bookieCodes = listOf("B3", "BY", "FB", "PP", "SK", "VC", "WA", "WH", "WN")
    /**
     * Alpha of the text colour, read in init. The dot fades run between 0 and this value, so a
     * fully shown dot matches the rest of the text.
     */
    private var textAlpha = 255
    private var logoSpacing = 0f
    /**
     * Colour of the loading text; its RGB is reused for the dot spans with only the alpha changed.
     */
    private var textColor = 0
    /**
     * Set by reset and cleared by show. The end listeners and the delayed restart check it so that
     * a cancelled animation does not chain into the next step.
     */
    private var stopped = false
    /**
     * Makes show return at once until reset clears it, so a second call cannot start the loops
     * twice.
     */
    private var started = false
    /**
     * Pause between the end of one logo cycle and the start of the next, slept on the background
     * executor.
     */
    private val sleepDelay: Long = 700
    private val movementDuration: Long = 500
    /**
     * Wait inside the end set before the logos start sliding back.
     */
    private val startDelay: Long = 600
    private val scaleDuration: Long = 200
    /**
     * Each dot step lasts 200 ms, so one full in-and-out round of the three dots takes 1200 ms.
     */
    private val fadeDuration = scaleDuration
    /**
     * Taken from the first show call only. While it is null the end set's listener schedules
     * nothing, so the logo loop would stop after one cycle.
     */
    private var appExecutors: AppExecutors? = null
    private val animatorSetStart: AnimatorSet
    /**
     * lateinit because the start set's listener, built first, refers to it. It is assigned later
     * in init, before any animation can end.
     */
    private lateinit var animatorSetEnd: AnimatorSet
    /**
     * Kept as fields because each dot animator's end listener starts another one. They are only
     * read when an animation ends, after init has assigned all six.
     */
    private val fadeInStep1: ValueAnimator
    private val fadeInStep2: ValueAnimator
    private val fadeInStep3: ValueAnimator
    private val fadeOutStep1: ValueAnimator
    private val fadeOutStep2: ValueAnimator
    private val fadeOutStep3: ValueAnimator

    init {
        // Order matters here: logoSpacing must be set before the slide animators are built because
        // they read it once, and textAlpha must be read before the dot animators are built.
        val scale = resources.displayMetrics.density
        val logoSize = 64 * scale // 64dp converted to pixels
        // The width left after one 64dp logo is split into 7 logo widths plus 6 half-width gaps,
        // which is 10 units. Example: density 2 on a 1080 px wide screen gives (1080 - 128) / 10 =
        // 95.2 px.
        val width = (resources.displayMetrics.widthPixels - logoSize) / (1F * numberOfLogos + logoSpacingIncrement * (numberOfLogos - 1))
        val overlap = 0.5
        val separationProp = 1f + overlap
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.loading_view, this, true)
        val iv1Params = findViewById<ImageView>(R.id.logoBookmaker1).layoutParams
        val iv2Params = findViewById<ImageView>(R.id.logoBookmaker2).layoutParams
        val iv3Params = findViewById<ImageView>(R.id.logoBookmaker3).layoutParams
        val ivCentralParams = findViewById<ImageView>(R.id.logoBookmakerCentral).layoutParams
        val iv4Params = findViewById<ImageView>(R.id.logoBookmaker4).layoutParams
        val iv5Params = findViewById<ImageView>(R.id.logoBookmaker5).layoutParams
        val iv6Params = findViewById<ImageView>(R.id.logoBookmaker6).layoutParams

        // With overlap 0.5, each slide step is 1.5 logo widths. So 95.2 px gives a spacing of
        // 142.8 px, and the outermost logos end 428.4 px from the centre.
        logoSpacing = (width * separationProp).toFloat()

        // All seven logo views get the same square size, truncated to whole pixels (95 in the
        // example).
        iv1Params.height = width.toInt()
        iv1Params.width = width.toInt()
        iv2Params.height = width.toInt()
        iv2Params.width = width.toInt()
        iv3Params.height = width.toInt()
        iv3Params.width = width.toInt()
        ivCentralParams.height = width.toInt()
        ivCentralParams.width = width.toInt()
        iv4Params.height = width.toInt()
        iv4Params.width = width.toInt()
        iv5Params.height = width.toInt()
        iv5Params.width = width.toInt()
        iv6Params.height = width.toInt()
        iv6Params.width = width.toInt()

        findViewById<ImageView>(R.id.logoBookmaker1).requestLayout()
        findViewById<ImageView>(R.id.logoBookmaker2).requestLayout()
        findViewById<ImageView>(R.id.logoBookmaker3).requestLayout()
        findViewById<ImageView>(R.id.logoBookmakerCentral).requestLayout()
        findViewById<ImageView>(R.id.logoBookmaker4).requestLayout()
        findViewById<ImageView>(R.id.logoBookmaker5).requestLayout()
        findViewById<ImageView>(R.id.logoBookmaker6).requestLayout()

        // Dots start hidden; this returns early while the layout text is blank. textColor is still
        // 0 at this point, but alpha 0 leaves the colour transparent anyway.
        setDotsAlpha(0, 1)
        setDotsAlpha(0, 2)
        setDotsAlpha(0, 3)
        textColor = findViewById<AppMediumTextView>(R.id.loadingText).currentTextColor
        textAlpha = Color.alpha(textColor)

        // Multipliers -3 to 3 skip 0, so the central logo stays put while three logos move left
        // and three move right.
        val slideAnimator1 = slideAnimator(findViewById(R.id.logoBookmaker1), -3)
        val slideBackAnimator1 = slideBackAnimator(findViewById(R.id.logoBookmaker1))
        val slideAnimator2 = slideAnimator(findViewById(R.id.logoBookmaker2), -2)
        val slideBackAnimator2 = slideBackAnimator(findViewById(R.id.logoBookmaker2))
        val slideAnimator3 = slideAnimator(findViewById(R.id.logoBookmaker3), -1)
        val slideBackAnimator3 = slideBackAnimator(findViewById(R.id.logoBookmaker3))
        val slideAnimator4 = slideAnimator(findViewById(R.id.logoBookmaker4), 1)
        val slideBackAnimator4 = slideBackAnimator(findViewById(R.id.logoBookmaker4))
        val slideAnimator5 = slideAnimator(findViewById(R.id.logoBookmaker5), 2)
        val slideBackAnimator5 = slideBackAnimator(findViewById(R.id.logoBookmaker5))
        val slideAnimator6 = slideAnimator(findViewById(R.id.logoBookmaker6), 3)
        val slideBackAnimator6 = slideBackAnimator(findViewById(R.id.logoBookmaker6))

        val fadeInAnimator1 = fadeInAnimator(findViewById(R.id.logoBookmaker1))
        val fadeInAnimator2 = fadeInAnimator(findViewById(R.id.logoBookmaker2))
        val fadeInAnimator3 = fadeInAnimator(findViewById(R.id.logoBookmaker3))
        val fadeInAnimator4 = fadeInAnimator(findViewById(R.id.logoBookmaker4))
        val fadeInAnimator5 = fadeInAnimator(findViewById(R.id.logoBookmaker5))
        val fadeInAnimator6 = fadeInAnimator(findViewById(R.id.logoBookmaker6))

        val fadeOutAnimator1 = fadeOutAnimator(findViewById(R.id.logoBookmaker1))
        val fadeOutAnimator2 = fadeOutAnimator(findViewById(R.id.logoBookmaker2))
        val fadeOutAnimator3 = fadeOutAnimator(findViewById(R.id.logoBookmaker3))
        val fadeOutAnimator4 = fadeOutAnimator(findViewById(R.id.logoBookmaker4))
        val fadeOutAnimator5 = fadeOutAnimator(findViewById(R.id.logoBookmaker5))
        val fadeOutAnimator6 = fadeOutAnimator(findViewById(R.id.logoBookmaker6))

        // Scale animators are given only an end value, so each starts from the current scale: up
        // to 1.2, then back to 1.0.
        val scaleXUp = scaleXUpAnimator(findViewById(R.id.logoBookmakerCentral))
        val scaleYUp = scaleYUpAnimator(findViewById(R.id.logoBookmakerCentral))
        val scaleXUp2 = scaleXUpAnimator(findViewById(R.id.logoBookmakerCentral))
        val scaleYUp2 = scaleYUpAnimator(findViewById(R.id.logoBookmakerCentral))
        val scaleXDown = scaleXDownAnimator(findViewById(R.id.logoBookmakerCentral))
        val scaleYDown = scaleYDownAnimator(findViewById(R.id.logoBookmakerCentral))
        val scaleXDown2 = scaleXDownAnimator(findViewById(R.id.logoBookmakerCentral))
        val scaleYDown2 = scaleYDownAnimator(findViewById(R.id.logoBookmakerCentral))

        // Timeline of as11: scale-up runs 0–200 ms, the slides 200–700 ms, the shrink 200–400 ms
        // and the fade-ins 200–533 ms, so the set ends at 700 ms.
        val as11 = AnimatorSet()
        as11.play(scaleXUp)
        as11.play(scaleYUp).with(scaleXUp)
        // Everything played "with slideAnimator1" starts once the 200 ms scale-up ends. The slides last 500
        // ms, while the shrink back and the fades overlap their start.
        as11.play(slideAnimator1).after(scaleXUp)
        as11.play(scaleXDown).with(slideAnimator1)
        as11.play(scaleYDown).with(slideAnimator1)

        as11.play(slideAnimator2).with(slideAnimator1)
        as11.play(slideAnimator3).with(slideAnimator1)
        as11.play(slideAnimator4).with(slideAnimator1)
        as11.play(slideAnimator5).with(slideAnimator1)
        as11.play(slideAnimator6).with(slideAnimator1)

        as11.play(fadeInAnimator1).with(slideAnimator1)
        as11.play(fadeInAnimator2).with(slideAnimator1)
        as11.play(fadeInAnimator3).with(slideAnimator1)
        as11.play(fadeInAnimator4).with(slideAnimator1)
        as11.play(fadeInAnimator5).with(slideAnimator1)
        as11.play(fadeInAnimator6).with(slideAnimator1)

        // Timeline of as12: the logos stay spread out for 600 ms, then slide back and fade out
        // together starting at 600 ms.
        val as12 = AnimatorSet()
        as12.play(slideBackAnimator1).after(startDelay.toLong())
        as12.play(slideBackAnimator2).with(slideBackAnimator1)
        as12.play(slideBackAnimator3).with(slideBackAnimator1)
        as12.play(slideBackAnimator4).with(slideBackAnimator1)
        as12.play(slideBackAnimator5).with(slideBackAnimator1)
        as12.play(slideBackAnimator6).with(slideBackAnimator1)

        as12.play(fadeOutAnimator1).with(slideBackAnimator1)
        as12.play(fadeOutAnimator2).with(slideBackAnimator1)
        as12.play(fadeOutAnimator3).with(slideBackAnimator1)
        as12.play(fadeOutAnimator4).with(slideBackAnimator1)
        as12.play(fadeOutAnimator5).with(slideBackAnimator1)
        as12.play(fadeOutAnimator6).with(slideBackAnimator1)

        // Starts at 500 + 600 - 200 = 900 ms, so the 200 ms pulse ends at 1100 ms, just as the
        // slide-back ends. The shrink then runs 1100–1300 ms.
        as12.play(scaleXUp2).after(movementDuration + startDelay - scaleDuration)

        as12.play(scaleYUp2).with(scaleXUp2)

        as12.play(scaleXDown2).after(scaleXUp2)

        as12.play(scaleYDown2).with(scaleXDown2)

        // Wrapper whose listener hands over to the end set when the start set finishes. One full
        // logo cycle is 700 + 1300 ms plus the 700 ms pause.
        val as1 = AnimatorSet()
        as1.play(as11)
        as1.addListener(object : AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                // cancel() also delivers onAnimationEnd, so this check is what keeps reset from
                // starting the end set.
                if (stopped) {
                    return
                }
                animatorSetEnd.start()
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        animatorSetStart = as1
        val as2 = AnimatorSet()
        as2.play(as12)
        as2.addListener(object : AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                if (stopped) {
                    return
                }
                if (stopped) {
                    return
                }
                // The pause is slept off the main thread and the restart is posted back to the
                // main executor. The stopped check there drops the restart if reset ran during the
                // 700 ms.
                appExecutors?.backgroundExecutor?.execute(Runnable {
                    Thread.sleep(sleepDelay)

                    appExecutors?.mainExecutor?.execute(Runnable {
                        if (!stopped) {
                            animatorSetStart.start()
                        }
                    })
                })
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        animatorSetEnd = as2

        fadeInStep1 = fadeAnimator(1, true)
        fadeInStep2 = fadeAnimator(2, true)
        fadeInStep3 = fadeAnimator(3, true)
        fadeOutStep1 = fadeAnimator(1, false)
        fadeOutStep2 = fadeAnimator(2, false)
        fadeOutStep3 = fadeAnimator(3, false)
    }

    private fun fadeOutAnimator(imageView: View): ObjectAnimator {
        val anim1 =
            ObjectAnimator.ofFloat(imageView, "alpha", 1.0f, 0.0f)
        // 500 * 2 / 3 is 333 ms with integer division, so a fade ends well before the 500 ms slide
        // it runs alongside.
        anim1.duration = movementDuration * 2 / 3
        return anim1
    }

    private fun fadeInAnimator(imageView: View): ObjectAnimator {
        val anim1 =
            ObjectAnimator.ofFloat(imageView, "alpha", 0.0f, 1.0f)
        anim1.duration = movementDuration * 2 / 3
        return anim1
    }

    /**
     * Target 0 returns the logo to its laid-out spot behind the central one, starting from
     * wherever its translationX is.
     */
    private fun slideBackAnimator(imageView: View): ObjectAnimator {
        val anim1 =
            ObjectAnimator.ofFloat(imageView, "translationX", 0F)
        anim1.duration = movementDuration
        anim1.interpolator = AccelerateDecelerateInterpolator()
        return anim1
    }

    // Dots fade in 1 -> 2 -> 3, then fade out 3 -> 2 -> 1, and the cycle repeats
    private fun fadeAnimator(dotsStep: Int, fadeIn: Boolean): ValueAnimator {
        // The range depends on direction: a fade-in runs from 0 to textAlpha and a fade-out the
        // reverse, for example 0 to 255 for opaque text.
        val animDots = ValueAnimator.ofInt(if (fadeIn) 0 else textAlpha, if (fadeIn) textAlpha else 0)
        animDots.duration = fadeDuration
        animDots.addUpdateListener { animation ->
            val value = animation.animatedValue as Int
            // Each frame rewrites this dot's colour span with the new alpha.
            setDotsAlpha(value, dotsStep)
        }
        animDots.addListener(object : AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                // Without this, the ring would keep going after reset, since cancel() also ends
                // the animator.
                if (stopped) {
                    return
                }

                // Order of the ring: in1 → in2, in2 → in3, in3 → out3, out3 → out2, out2 → out1,
                // out1 → in1. The else branch covers dot 3.
                when (dotsStep) {
                    1 -> {
                        if (fadeIn) {
                            fadeInStep2.start()
                        } else {
                            fadeInStep1.start()
                        }
                    }

                    2 -> {
                        if (fadeIn) {
                            fadeInStep3.start()
                        } else {
                            fadeOutStep1.start()
                        }
                    }

                    else -> {
                        if (fadeIn) {
                            fadeOutStep3.start()
                        } else {
                            fadeOutStep2.start()
                        }
                    }
                }
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        return animDots
    }

    private fun slideAnimator(imageView: View, multiplier: Int): ObjectAnimator {
        val anim1 =
            ObjectAnimator.ofFloat(imageView, "translationX", multiplier * logoSpacing)
        anim1.duration = movementDuration
        anim1.interpolator = AccelerateDecelerateInterpolator()
        return anim1
    }

    private fun scaleXUpAnimator(imageView: View): ObjectAnimator {
        val scaleXUp1 = ObjectAnimator.ofFloat(imageView, "scaleX", 1.2f)
        scaleXUp1.duration = scaleDuration
        return scaleXUp1
    }

    private fun scaleXDownAnimator(imageView: View): ObjectAnimator {
        val scaleXDown1 = ObjectAnimator.ofFloat(imageView, "scaleX", 1.0f)
        scaleXDown1.duration = scaleDuration
        return scaleXDown1
    }

    private fun scaleYUpAnimator(imageView: View): ObjectAnimator {
        val scaleYUp1 = ObjectAnimator.ofFloat(imageView, "scaleY", 1.2f)
        scaleYUp1.duration = scaleDuration
        return scaleYUp1
    }

    private fun scaleYDownAnimator(imageView: View): ObjectAnimator {
        val scaleYDown1 = ObjectAnimator.ofFloat(imageView, "scaleY", 1.0f)
        scaleYDown1.duration = scaleDuration
        return scaleYDown1
    }

    private fun setDotsAlpha(alpha: Int, dot: Int) {
        // Returns while there is no text yet, so the dot animators can run before setLoadingText
        // is called.
        if (findViewById<AppMediumTextView>(R.id.loadingText).text == null || findViewById<AppMediumTextView>(R.id.loadingText).text.isBlank()) {
            return
        }
        // The cast relies on the text having been set with a spannable buffer, as setLoadingText
        // does.
        val text = findViewById<AppMediumTextView>(R.id.loadingText).text as Spannable
        val start: Int
        val end: Int
        // The three cases take the last three characters, which setLoadingText makes "...".
        // Example: "Loading..." has length 10, so dot 1 is [7,8), dot 2 is [8,9) and dot 3 is
        // [9,10).
        when (dot) {
            1 -> {
                start = text.length - 3
                end = text.length - 2
            }

            2 -> {
                start = text.length - 2
                end = text.length - 1
            }

            else -> {
                start = text.length - 1
                end = text.length
            }
        }
        // Keeps the text colour's RGB and swaps in the animated alpha.
        val color = Color.argb(
            alpha,
            Color.red(textColor),
            Color.green(textColor),
            Color.blue(textColor)
        )
        // Only a span covering exactly this dot is removed. This stops spans piling up on every
        // frame while leaving the other dots' spans in place.
        for (span in text.getSpans(start, end, ForegroundColorSpan::class.java)) {
            if (text.getSpanStart(span) == start && text.getSpanEnd(span) == end) {
                text.removeSpan(span)
            }
        }
        text.setSpan(ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    private fun setLogo(imageView: ImageView, logoIndex: Int, logos: List<Drawable?>) {
        // The index is capped at the last logo, so with four logos, views 5 and 6 both show the
        // fourth one.
        imageView.setImageDrawable(logos[logoIndex.coerceAtMost(logos.lastIndex)])
    }

    @Synchronized
    fun reset() {
        visibility = GONE

        // Set before cancelling, because cancel() runs the end listeners, which would otherwise
        // start the next animation.
        stopped = true

        animatorSetStart.cancel()
        animatorSetEnd.cancel()
        fadeInStep1.cancel()
        fadeInStep2.cancel()
        fadeInStep3.cancel()
        fadeOutStep1.cancel()
        fadeOutStep2.cancel()
        fadeOutStep3.cancel()
        // Setting x and y puts each outer logo on the central one's current position, where the
        // hidden logos wait for the next show.
        findViewById<ImageView>(R.id.logoBookmaker1).x = findViewById<ImageView>(R.id.logoBookmakerCentral).x
        findViewById<ImageView>(R.id.logoBookmaker1).y = findViewById<ImageView>(R.id.logoBookmakerCentral).y
        findViewById<ImageView>(R.id.logoBookmaker2).x = findViewById<ImageView>(R.id.logoBookmakerCentral).x
        findViewById<ImageView>(R.id.logoBookmaker2).y = findViewById<ImageView>(R.id.logoBookmakerCentral).y
        findViewById<ImageView>(R.id.logoBookmaker3).x = findViewById<ImageView>(R.id.logoBookmakerCentral).x
        findViewById<ImageView>(R.id.logoBookmaker3).y = findViewById<ImageView>(R.id.logoBookmakerCentral).y
        findViewById<ImageView>(R.id.logoBookmaker4).x = findViewById<ImageView>(R.id.logoBookmakerCentral).x
        findViewById<ImageView>(R.id.logoBookmaker4).y = findViewById<ImageView>(R.id.logoBookmakerCentral).y
        findViewById<ImageView>(R.id.logoBookmaker5).x = findViewById<ImageView>(R.id.logoBookmakerCentral).x
        findViewById<ImageView>(R.id.logoBookmaker5).y = findViewById<ImageView>(R.id.logoBookmakerCentral).y
        findViewById<ImageView>(R.id.logoBookmaker6).x = findViewById<ImageView>(R.id.logoBookmakerCentral).x
        findViewById<ImageView>(R.id.logoBookmaker6).y = findViewById<ImageView>(R.id.logoBookmakerCentral).y
        findViewById<ImageView>(R.id.logoBookmaker1).alpha = 0f
        findViewById<ImageView>(R.id.logoBookmaker2).alpha = 0f
        findViewById<ImageView>(R.id.logoBookmaker3).alpha = 0f
        findViewById<ImageView>(R.id.logoBookmaker4).alpha = 0f
        findViewById<ImageView>(R.id.logoBookmaker5).alpha = 0f
        findViewById<ImageView>(R.id.logoBookmaker6).alpha = 0f

        // Undoes a pulse that was cut off mid-scale.
        findViewById<ImageView>(R.id.logoBookmakerCentral).scaleX = 1f
        findViewById<ImageView>(R.id.logoBookmakerCentral).scaleY = 1f

        setDotsAlpha(0, 1)
        setDotsAlpha(0, 2)
        setDotsAlpha(0, 3)

        // Cleared last so that show can start the loops again.
        started = false
    }

    @Synchronized
    fun show(bookmakersRepository: BookmakerCatalog, appExecutors: AppExecutors) {
        // Calls made while the animation runs are ignored; only reset lets show run again.
        if (started) {
            return
        }
        started = true
        stopped = false
        // A null result from the catalog is treated as no recent bookmakers.
        val bookmakerCodes = bookmakersRepository.getRecent()?.map { it.bookmakerCode } ?: emptyList()
        val logos = ArrayList<Drawable?>()
        // Recent bookmakers come first, in catalog order, if their code is in bookieCodes and a
        // logo is found; unknown codes are skipped.
        for (code in bookmakerCodes) {
            val logoIndex = bookieCodes.indexOf(code)
            if (logoIndex != -1) {
                val logo = ResourceLookup.getLogo(context, bookieCodes[logoIndex])
                if (logo != null) {
                    logos.add(logo)
                }
            }
        }
        // Filling from unused codes in list order stops at six. Example: recent [WH, B3] gives WH
        // and B3, then BY, FB, PP and SK.
        if (logos.size < 6) {
            for (logoCode in bookieCodes.filter { it !in bookmakerCodes }) {
                val logo = ResourceLookup.getLogo(context, logoCode)
                if (logo != null) {
                    logos.add(logo)
                }
                if (logos.size == 6) {
                    break
                }
            }
        }

        // Only the first six logos are used, even if the first loop alone added more.
        setLogo(findViewById(R.id.logoBookmaker1), 0, logos)
        setLogo(findViewById(R.id.logoBookmaker2), 1, logos)
        setLogo(findViewById(R.id.logoBookmaker3), 2, logos)
        setLogo(findViewById(R.id.logoBookmaker4), 3, logos)
        setLogo(findViewById(R.id.logoBookmaker5), 4, logos)
        setLogo(findViewById(R.id.logoBookmaker6), 5, logos)

        // Keeps the executors from the first call; later calls do not replace them.
        if (this.appExecutors == null) {
            this.appExecutors = appExecutors
        }

        visibility = VISIBLE

        // Both loops start together and run on their own: the logo loop passes between the two
        // sets, and the dot loop passes between its six animators.
        animatorSetStart.start()

        fadeInStep1.start()
    }

    @Synchronized
    fun setLoadingText(text: String) {
        var loadingText = text
        // Blank text is ignored and the old text stays.
        if (loadingText.isBlank()) {
            return
        }
        // Makes sure the last three characters are the dots that setDotsAlpha fades.
        if (!loadingText.endsWith("...")) {
            loadingText += "..."
        }

        // The SPANNABLE buffer lets setDotsAlpha cast the text to Spannable. The new text has no
        // dot spans, so the dots show in full colour until the running fade animator's next
        // update.
        findViewById<AppMediumTextView>(R.id.loadingText).setText(loadingText, TextView.BufferType.SPANNABLE)
    }

    companion object {
        /**
         * Seven logo views in the layout: six outer ones plus the central one.
         */
        private const val numberOfLogos = 7
        /**
         * Gap between logos as a fraction of a logo width, used only in the width formula in init.
         */
        private const val logoSpacingIncrement = 0.5
    }
}
