package com.tordetor.app.ui.onboarding

import android.animation.ValueAnimator
import android.view.View
import app.navigation.actions.ViewIds
import com.tordetor.app.ui.views.text.AppBoldTextView

/**
 * Applies the same alpha to both title views. It drives the fade-out from 1 to 0.
 */
internal class AlphaUpdateListener(private val view: View) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
        val value = valueAnimator.animatedValue as Float
        view.findViewById<AppBoldTextView>(ViewIds.pageTitle).alpha = value
        view.findViewById<AppBoldTextView>(ViewIds.pageSubTitle).alpha = value
    }
}
