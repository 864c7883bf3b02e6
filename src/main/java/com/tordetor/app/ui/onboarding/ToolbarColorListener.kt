/*
 * Per-frame listener that applies the animated ARGB Int to the toolbar background, to the tint of
 * topGraphic's background drawable and to the status bar, so all three show the same colour
 * throughout the blend.
 */
package com.tordetor.app.ui.onboarding

import android.animation.ValueAnimator
import android.view.View
import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.drawable.DrawableCompat
import com.tordetor.app.R
import com.tordetor.app.ui.common.BaseActivity

internal class ToolbarColorListener(
    private val view: View,
    titleText: String,
    subtitleText: String?,
    screenView: View,
    @ColorRes colorRes: Int,
    private val activity: BaseActivity?,
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
        // Requires an Int-valued animator such as ValueAnimator.ofArgb.
        val value = valueAnimator.animatedValue as Int
        view.findViewById<ConstraintLayout>(R.id.onboardingToolbar).setBackgroundColor(value)
        DrawableCompat.setTint(view.findViewById<ImageView>(R.id.topGraphic).background, value)
        // With a null activity the status bar is left unchanged, but both views still update.
        activity?.setStatusBarColor(value)
    }
}
