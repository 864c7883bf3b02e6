/*
 * When a slide-out animation ends, hides the banner and resets the translation of both banner and
 * parent to zero, so the next show starts from the resting position; other animation events do
 * nothing.
 */
package com.tordetor.app.ui.tipsandtrends

import android.animation.Animator
import android.view.View
import com.tordetor.app.common.view.gone

class DualViewResetListener(
    private val parent: View,
    private val bannerView: View
) : Animator.AnimatorListener {

    override fun onAnimationEnd(animator: Animator) {
        bannerView.gone()
        parent.translationY = 0f
        bannerView.translationY = 0f
    }

    override fun onAnimationCancel(animator: Animator) {}
    override fun onAnimationRepeat(animator: Animator) {}
    override fun onAnimationStart(animator: Animator) {}
}
