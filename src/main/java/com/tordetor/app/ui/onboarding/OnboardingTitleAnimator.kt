/*
 * Runs the onboarding title change as three steps in sequence. First both titles fade out. Then
 * each title's height animates to fit its new text while the toolbar colour blends. Finally the
 * titles fade back in and the new text is set. Heights are measured with an off-screen TextView
 * before anything starts. The step listeners find views by id under one root, so that root must
 * contain pageTitle, pageSubTitle, onboardingToolbar and topGraphic.
 */
package com.tordetor.app.ui.onboarding

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.tordetor.app.R
import com.tordetor.app.ui.common.BaseActivity
import com.tordetor.app.ui.views.text.AppBoldTextView

object OnboardingTitleAnimator {

    // Animates the view's height to what the text needs, or to 0 when the text is blank.
    private fun createHeightAnimator(textView: TextView, text: String?): ObjectAnimator {
        val ctx = textView.context
        // Null or whitespace-only text gives a target of 0, so a missing subtitle collapses its
        // view.
        val targetHeight = if (!text.isNullOrBlank()) {
            measureTextHeight(ctx, textView.textSize, textView.paddingTop, text)
        } else {
            0
        }
        // With a single value, ObjectAnimator reads the start height from the view and calls
        // setHeight on each frame.
        return ObjectAnimator.ofInt(textView, "height", targetHeight)
    }

    // Measures the text laid out at most as wide as the screen.
    private fun measureTextHeight(ctx: Context, textSize: Float, paddingTop: Int, text: String): Int {
        // The measuring view is new and not attached; only the top padding and the pixel text size
        // are copied from the source view.
        val tv = TextView(ctx)
        tv.setPadding(0, paddingTop, 0, 0)
        tv.text = text
        tv.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, textSize)
        val wm = ctx.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val size = Point()
        display.getSize(size)
        // AT_MOST lets the text wrap at the display width in pixels, and UNSPECIFIED leaves the
        // height free to grow to fit every line.
        tv.measure(
            View.MeasureSpec.makeMeasureSpec(size.x, View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        return tv.measuredHeight
    }

    // Fades the titles out, resizes them while recolouring the toolbar, then fades the new titles in.
    fun animateTitles(
        titleText: String,
        subtitleText: String?,
        @ColorRes colorRes: Int,
        view: View?,
        toolbarHost: BaseActivity?,
    ) {
        // A null view skips the whole animation.
        view?.let { v ->
            val titleH = createHeightAnimator(v.findViewById<AppBoldTextView>(R.id.pageTitle), titleText)
            val subtitleH = createHeightAnimator(v.findViewById<AppBoldTextView>(R.id.pageSubTitle), subtitleText)
            val hideAnimation = ValueAnimator.ofFloat(1.0f, 0.0f)
            hideAnimation.addUpdateListener(AlphaUpdateListener(v))
            val showAnimation = ValueAnimator.ofFloat(0.0f, 1.0f)
            showAnimation.addUpdateListener(
                TitleFadeListener(v, titleText, subtitleText, v, colorRes, toolbarHost)
            )
            // The text is swapped when the fade-in starts, after the heights have already reached
            // the size the new text needs.
            showAnimation.addListener(
                TextSwapListener(v, titleText, subtitleText, v, colorRes, toolbarHost)
            )
            val toolbar = v.findViewById<ConstraintLayout>(R.id.onboardingToolbar)
            // The toolbar background must be a ColorDrawable or this cast throws; the blend starts
            // from that colour.
            val currentColor = (toolbar.background as ColorDrawable).color
            val newColor = ContextCompat.getColor(v.context, colorRes)
            val colorAnimation = ValueAnimator.ofArgb(currentColor, newColor)
            colorAnimation.addUpdateListener(
                ToolbarColorListener(v, titleText, subtitleText, v, colorRes, toolbarHost)
            )
            // The colour blend and both height animators share the middle step, so the titles
            // resize while they are invisible.
            val midSet = AnimatorSet()
            midSet.playTogether(colorAnimation, titleH, subtitleH)
            val animatorSet = AnimatorSet()
            animatorSet.interpolator = AccelerateDecelerateInterpolator()
            // The duration set on the AnimatorSet applies to each child, so the three sequential
            // steps take about 750 ms in all.
            animatorSet.duration = 250L
            animatorSet.playSequentially(hideAnimation, midSet, showAnimation)
            animatorSet.start()
        }
    }
}
