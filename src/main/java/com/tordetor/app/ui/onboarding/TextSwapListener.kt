/*
 * Animator listener that writes the new title and subtitle into pageTitle and pageSubTitle once,
 * when its animator starts, instead of on every frame.
 */
package com.tordetor.app.ui.onboarding

import android.animation.Animator
import android.view.View
import androidx.annotation.ColorRes
import com.tordetor.app.R
import com.tordetor.app.ui.common.BaseActivity
import com.tordetor.app.ui.views.text.AppBoldTextView

class TextSwapListener(
    private val view: View,
    private val titleText: String,
    private val subtitleText: String?,
    screenView: View,
    @ColorRes colorRes: Int,
    toolbarHost: BaseActivity?,
) : Animator.AnimatorListener {

    override fun onAnimationStart(animator: Animator) {
        view.findViewById<AppBoldTextView>(R.id.pageTitle).text = titleText
        // A null subtitleText clears the subtitle view's text.
        view.findViewById<AppBoldTextView>(R.id.pageSubTitle).text = subtitleText
    }

    override fun onAnimationEnd(animator: Animator) {}
    override fun onAnimationCancel(animator: Animator) {}
    override fun onAnimationRepeat(animator: Animator) {}
}
