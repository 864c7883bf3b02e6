/*
 * Runs when the outgoing crossfade animation ends: removes the faded view from layout and
 * re-enables both views.
 */
package com.tordetor.app.utils.common

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class FadeOutListener(private val fadingOut: View, private val fadingIn: View) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        fadingOut.visibility = View.GONE
        fadingIn.isEnabled = true
        fadingOut.isEnabled = true
    }
}
