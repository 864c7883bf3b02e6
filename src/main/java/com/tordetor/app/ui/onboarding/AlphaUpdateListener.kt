/*
 * Copies each frame's animated Float onto the alpha of the pageTitle and pageSubTitle views under
 * the given root, so both titles fade together by the same amount.
 */
package com.tordetor.app.ui.onboarding

import android.animation.ValueAnimator
import android.view.View
import com.tordetor.app.R
import com.tordetor.app.ui.views.text.AppBoldTextView

internal class AlphaUpdateListener(private val view: View) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
        val value = valueAnimator.animatedValue as Float
        view.findViewById<AppBoldTextView>(R.id.pageTitle).alpha = value
        view.findViewById<AppBoldTextView>(R.id.pageSubTitle).alpha = value
    }
}
