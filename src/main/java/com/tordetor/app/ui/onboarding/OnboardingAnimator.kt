/*
 * Cross-fades two groups of views found under the given root, over 500 ms. animate runs two
 * ValueAnimators together in one AnimatorSet. On every frame, each animator's update listener
 * looks up its views by id and copies the animated value into their alpha. The onboarding content
 * views get show() when their fade-in starts. The logo and get-started button get gone() only
 * after their fade-out ends, so they stay on screen while fading.
 */
package com.tordetor.app.ui.onboarding

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import com.tordetor.app.R
import com.tordetor.app.common.view.gone
import com.tordetor.app.common.view.show
import com.tordetor.app.ui.views.text.AppBoldTextView
import com.tordetor.app.ui.views.text.AppMediumButton
import com.tordetor.app.ui.views.text.AppMediumTextView

object OnboardingAnimator {

    // Fades the onboarding content in while the logo and get-started button fade out.
    fun animate(view: View?) {
        // A null view makes the call a no-op, and no animator is created.
        if (view != null) {
            // Both animators share this interpolator and the same duration, so on every frame
            // content alpha plus logo alpha equals 1; at the midpoint both are 0.5.
            val accelerateDecelerateInterpolator = AccelerateDecelerateInterpolator()
            AnimatorSet().apply {
                playTogether(
                    getContentAnimator(view, accelerateDecelerateInterpolator),
                    getLogoAnimator(view, accelerateDecelerateInterpolator)
                )
            }.start()
        }
    }

    private fun getContentAnimator(
        view: View,
        accelerateDecelerateInterpolator: AccelerateDecelerateInterpolator
    ): ValueAnimator {
        // With the accelerate-decelerate curve, the eased fraction at 250 ms is 0.5, so the
        // content is half transparent at the halfway point.
        return ValueAnimator.ofFloat(0.0f, 1.0f).apply {
            interpolator = accelerateDecelerateInterpolator
            duration = 500L
            addUpdateListener(ContentAlphaUpdateListener(view))
            // show() runs in onAnimationStart so the content views are made visible before their
            // alpha starts to climb.
            addListener(ShowContentListener(view))
        }
    }


    private fun getLogoAnimator(
        view: View,
        accelerateDecelerateInterpolator: AccelerateDecelerateInterpolator
    ): ValueAnimator {
        // The range is reversed from the content animator, so alpha falls from 1 to 0.
        return ValueAnimator.ofFloat(1.0f, 0.0f).apply {
            interpolator = accelerateDecelerateInterpolator
            duration = 500L
            addUpdateListener(LogoAlphaUpdateListener(view))
            // Hiding on end rather than on start keeps the logo and button drawn for the whole
            // fade-out.
            addListener(HideLogoAndButtonListener(view))
        }
    }

    private class ContentAlphaUpdateListener(private val view: View) :
        ValueAnimator.AnimatorUpdateListener {

        override fun onAnimationUpdate(animation: ValueAnimator) {
            // The cast holds because the animator was built with ofFloat.
            val alpha = animation.animatedValue as Float

            // Every one of these ids must exist under view; a missing one fails on the first
            // frame.
            view.findViewById<AppBoldTextView>(R.id.getStartedSlogan).alpha = alpha
            view.findViewById<AppBoldTextView>(R.id.getStartedSubtext).alpha = alpha
            view.findViewById<AppMediumTextView>(R.id.bookmakerCountText).alpha = alpha
            view.findViewById<LinearLayout>(R.id.bookmakerLogos).alpha = alpha
            view.findViewById<AppMediumButton>(R.id.nextButton).alpha = alpha
        }
    }

    private class LogoAlphaUpdateListener(private val view: View) :
        ValueAnimator.AnimatorUpdateListener {

        override fun onAnimationUpdate(animation: ValueAnimator) {
            val alpha = animation.animatedValue as Float

            view.findViewById<AppCompatImageView>(R.id.logo).alpha = alpha
            view.findViewById<AppMediumButton>(R.id.getStartedButton).alpha = alpha
        }
    }

    private class ShowContentListener(private val view: View) : AnimatorListenerAdapter() {

        override fun onAnimationStart(animator: Animator) {
            view.findViewById<AppBoldTextView>(R.id.getStartedSlogan).show()
            view.findViewById<AppBoldTextView>(R.id.getStartedSubtext).show()
            view.findViewById<AppMediumTextView>(R.id.bookmakerCountText).show()
            view.findViewById<LinearLayout>(R.id.bookmakerLogos).show()
            view.findViewById<AppMediumButton>(R.id.nextButton).show()
        }
    }

    private class HideLogoAndButtonListener(private val view: View) : AnimatorListenerAdapter() {

        /**
         * onAnimationEnd also runs after a cancel, so a cancelled fade still ends with the logo
         * and button hidden.
         */
        override fun onAnimationEnd(animator: Animator) {
            view.findViewById<AppCompatImageView>(R.id.logo).gone()
            view.findViewById<AppMediumButton>(R.id.getStartedButton).gone()
        }
    }
}
