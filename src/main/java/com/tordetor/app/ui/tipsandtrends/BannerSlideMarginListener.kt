/*
 * On each animation frame, moves the small banner up by the animated offset truncated to whole
 * pixels, and sets the pager's top margin to banner height plus that offset, e.g. 120 + (-30) =
 * 90.
 */
package com.tordetor.app.ui.tipsandtrends

import android.animation.ValueAnimator
import android.view.View

internal class BannerSlideMarginListener(private val view: View, private val banner: TipsNotificationBanner) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        val animatedValue = animation.animatedValue as Float
        val movement = animatedValue.toInt()
        view.translationY = movement.toFloat()
        banner.applyTopMargin(view.height + movement)
    }
}
