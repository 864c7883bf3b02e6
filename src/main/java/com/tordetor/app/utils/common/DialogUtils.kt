/*
 * Static UI helpers: dialogs, a bet lookup from an odds button's tag, colour tinting and
 * luminance, and a view crossfade. showTextDialog and showResDialog both pass into showOnActivity,
 * which hands each value to an apply helper. Each helper picks the String or resource-id overload
 * by the value's runtime type. Button clicks reach the caller's action through small listener
 * classes that call it with null. crossFade relies on FadeOutListener to hide the outgoing view
 * and re-enable both views once the fade ends.
 */
package com.tordetor.app.utils.common

import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.core.widget.ImageViewCompat
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.tordetor.app.common.view.EmojiHelper
import app.bet.model.BetOddsItem
import com.tordetor.app.ui.views.text.AnimatedOddsButton
import com.tordetor.domain.model.response.tordetor.market.Bet
import java.lang.ref.WeakReference
import kotlin.math.pow

object DialogUtils {

    /**
     * Builds and shows an AlertDialog on the referenced activity, applying only the parts that are set.
     */
    private fun showOnActivity(
        activity: WeakReference<Activity>,
        isError: Boolean,
        title: Any?, // String or Int (resource)
        message: Any?, // String or Int (resource)
        positiveButtonText: Any?, // String or Int (resource)
        positiveAction: ((Unit?) -> Any)?,
        negativeButtonText: Any?,  // String or Int (resource)
        negativeAction: ((Unit?) -> Any)?
    ) {
        // Every part is optional: a null title, message or button text is skipped. A button with
        // text but no action still closes the dialog without a callback.
        EmojiHelper.withActivity(activity) {
            AlertDialog.Builder(this).apply {
                title?.let { applyTitle(it, this) }
                message?.let { applyMessage(it, this) }
                positiveButtonText?.let { applyPositiveButton(it, this, positiveAction) }
                negativeButtonText?.let { applyNegativeButton(it, this, negativeAction) }
                // Only error dialogs can be dismissed with back or an outside tap; other dialogs
                // stay until a button closes them.
                setCancelable(isError)
            }
                .create()
                ?.show()
        }
    }

    fun showTextDialog(
        activity: WeakReference<Activity>,
        isError: Boolean,
        title: String? = null,
        message: String? = null,
        positiveButtonText: String? = null,
        positiveAction: ((Unit?) -> Any)? = null,
        negativeButtonText: String? = null,
        negativeAction: ((Unit?) -> Any)? = null
    ) {
        showOnActivity(activity, isError, title, message, positiveButtonText, positiveAction, negativeButtonText, negativeAction)
    }

    fun showResDialog(
        activity: WeakReference<Activity>,
        isError: Boolean,
        @StringRes title: Int,
        @StringRes message: Int,
        @StringRes positiveButtonText: Int? = null,
        positiveAction: ((Unit?) -> Any)? = null,
        @StringRes negativeButtonText: Int? = null,
        negativeAction: ((Unit?) -> Any)? = null
    ) {
        showOnActivity(activity, isError, title, message, positiveButtonText, positiveAction, negativeButtonText, negativeAction)
    }

    private fun applyTitle(title: Any?, dialogBuilder: AlertDialog.Builder) {
        // An Int is read as a string resource id, not as a number to print; any value that is
        // neither String nor Int is silently ignored.
        when (title) {
            is String -> dialogBuilder.setTitle(title)
            is Int -> dialogBuilder.setTitle(title)
        }
    }

    private fun applyPositiveButton(positiveButtonText: Any?, dialogBuilder: AlertDialog.Builder, onClickListener: ((Unit?) -> Any)?) {
        // Positive buttons use the Neutral listener classes and negative buttons the plain ones.
        // All four behave the same: they call the action with null and ignore which button index
        // arrived.
        when (positiveButtonText) {
            is String -> {
                dialogBuilder.setPositiveButton(positiveButtonText, NeutralTextDialogClickListener(onClickListener))
            }
            is Int -> {
                dialogBuilder.setPositiveButton(positiveButtonText, NeutralIndexDialogClickListener(onClickListener))
            }
        }
    }

    private fun applyNegativeButton(negativeButtonText: Any?, dialogBuilder: AlertDialog.Builder, onClickListener: ((Unit?) -> Any)?) {
        when (negativeButtonText) {
            is String -> {
                dialogBuilder.setNegativeButton(negativeButtonText, TextDialogClickListener(onClickListener))
            }
            is Int -> {
                dialogBuilder.setNegativeButton(negativeButtonText, IndexDialogClickListener(onClickListener))
            }
        }
    }

    private fun applyMessage(message: Any?, dialogBuilder: AlertDialog.Builder) {
        when (message) {
            is String -> dialogBuilder.setMessage(message)
            is Int -> dialogBuilder.setMessage(message)
        }
    }

    /**
     * Bet helpers
     */

    fun getBetFromTag(btn: AnimatedOddsButton): Bet? {
        // Returns null unless the tag is a BetOddsItem with a betId above 0. A null bookieCode passes
        // the check and is sent as "", while an empty one is rejected.
        return (btn.tag as? BetOddsItem)?.let { odds ->
            odds.betId?.takeIf { it > 0 }?.let { betId ->
                if (odds.bookieCode?.isEmpty() != true) {
                    Bet.from(betId, odds.bookieCode ?: "", odds.oddsDecimal, odds.oddsFractional, odds.isSuspended)
                } else {
                    null
                }
            }
        }
    }

    /**
     * Colour helpers
     */

    fun createTintList(@ColorInt color: Int): ColorStateList {
        // The last, empty state set matches every state, and all four entries share one colour, so
        // the view is tinted the same in every state.
        return ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_focused),
                intArrayOf(android.R.attr.state_hovered),
                intArrayOf(android.R.attr.state_enabled),
                intArrayOf()
            ),
            intArrayOf(
                color,
                color,
                color,
                color
            )
        )
    }

    /**
     * Calculate whether a color is light or dark, based on its relative luminance.
     */
    fun isDark(@ColorInt color: Int): Boolean {
        // Each channel is scaled to 0..1 and linearised with the sRGB curve, then weighted
        // 0.2126/0.7152/0.0722, so white gives 1.0 and black 0. A mid grey of 128 per channel
        // linearises to about 0.216, below 0.5, so it counts as dark.
        val luminance: Double =
            0.2126 * Color.red(color).toDouble().div(255).let { if (it < 0.03928) it / 12.92 else ((it + 0.055) / 1.055).pow(2.4) } +
                    0.7152 * Color.green(color).toDouble().div(255).let { if (it < 0.03928) it / 12.92 else ((it + 0.055) / 1.055).pow(2.4) } +
                    0.0722 * Color.blue(color).toDouble().div(255).let { if (it < 0.03928) it / 12.92 else ((it + 0.055) / 1.055).pow(2.4) }
        return luminance.toFloat() < 0.5
    }

    /**
     * Tints an image view via its image tint color/list.
     */
    fun tintImage(imageView: ImageView, tint: Int) {
        ImageViewCompat.setImageTintList(imageView, ColorStateList.valueOf(tint))
    }

    /**
     * Centralized crossfade animation that keeps track of state of who is fading out while
     * preventing users from performing actions on other UI element using isEnabled.
     */
    fun crossFade(fadingIn: View, fadingOut: View) {
        // Both views stay disabled until FadeOutListener re-enables them when the outgoing fade
        // ends, so taps during the 500 ms animation are ignored.
        fadingIn.isEnabled = false
        fadingOut.isEnabled = false

        // An incoming FloatingActionButton waits 300 ms before both animations start; any other
        // view starts at once.
        val startDelay: Long =
            if (fadingIn is FloatingActionButton) {
                300
            } else {
                0
            }

        // Alpha is reset to 0 before the view is shown, so it does not flash at full opacity from
        // an earlier state.
        fadingIn.alpha = 0f
        fadingIn.visibility = View.VISIBLE
        // setListener(null) clears any listener still held by this view's animator, such as a
        // FadeOutListener from an earlier crossfade in the other direction, which would otherwise
        // hide this view when its fade-in ends.
        fadingIn.animate().alpha(1f).setStartDelay(startDelay).setDuration(500).setListener(null)
        fadingOut.animate().alpha(0f).setStartDelay(startDelay).setDuration(500).setListener(FadeOutListener(fadingOut, fadingIn))
    }
}
