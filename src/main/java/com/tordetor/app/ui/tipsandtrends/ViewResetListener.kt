/*
 * When the small banner's slide-out finishes, hides the banner and clears its translation so it
 * rests in place if shown again; other animation events do nothing.
 */
package com.tordetor.app.ui.tipsandtrends

import android.animation.Animator
import android.view.View
import com.tordetor.app.common.view.gone

class ViewResetListener(
    private val view: View,
    banner: TipsNotificationBanner
) : Animator.AnimatorListener {

    override fun onAnimationEnd(animator: Animator) {
        view.gone()
        view.translationY = 0f
    }

    override fun onAnimationCancel(animator: Animator) {}
    override fun onAnimationRepeat(animator: Animator) {}
    override fun onAnimationStart(animator: Animator) {}
}
