/*
 * On each animation frame, truncates the animated float to whole pixels and applies it as the
 * parent's vertical translation, so the container slides with the big banner.
 */
package com.tordetor.app.ui.tipsandtrends

import android.animation.ValueAnimator
import android.view.View

internal class BannerSlideUpdateListener(private val parent: View, bannerView: View)
    : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        val animatedValue = animation.animatedValue as Float
        val movement = animatedValue.toInt()
        parent.translationY = movement.toFloat()
    }
}
