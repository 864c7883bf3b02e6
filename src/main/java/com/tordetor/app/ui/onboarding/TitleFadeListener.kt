/*
 * Per-frame listener that sets the alpha of pageTitle and pageSubTitle, found under the first view
 * argument, to the animated Float.
 */
package com.tordetor.app.ui.onboarding

import android.animation.ValueAnimator
import android.view.View
import androidx.annotation.ColorRes
import com.tordetor.app.R
import com.tordetor.app.ui.common.BaseActivity
import com.tordetor.app.ui.views.text.AppBoldTextView

internal class TitleFadeListener(
    private val view: View,
    titleText: String,
    subtitleText: String?,
    screenView: View,
    @ColorRes colorRes: Int,
    toolbarHost: BaseActivity?,
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
        // Requires a Float-valued animator such as ValueAnimator.ofFloat; any other value type
        // fails this cast on the first frame.
        val value = valueAnimator.animatedValue as Float
        view.findViewById<AppBoldTextView>(R.id.pageTitle).alpha = value
        view.findViewById<AppBoldTextView>(R.id.pageSubTitle).alpha = value
    }
}
