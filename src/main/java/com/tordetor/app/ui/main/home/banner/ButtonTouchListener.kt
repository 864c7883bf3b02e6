/*
 * Gives the offer button a pressed look: touch down switches to the holder's selected background
 * with main-colour text, and release or cancel restores the unselected background and
 * banner-colour text.
 */
package com.tordetor.app.ui.main.home.banner

import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.core.graphics.drawable.DrawableCompat
import com.tordetor.app.R
import com.tordetor.app.common.view.getColorCompat

/**
 * Swaps the offer button's background and text colour while it is pressed.
 */
internal class ButtonTouchListener(
    private val button: AppCompatButton,
    private val holder: PromoBannerHolder,
    private val color: Int
) : View.OnTouchListener {

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                button.background = holder.selectedBackground
                button.setTextColor(button.context.getColorCompat(R.color.main_color))
                // The background was just replaced with a different drawable, so the tint has to
                // be applied again to that new drawable.
                DrawableCompat.setTint(button.background, color)
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                button.background = holder.unselectedBackground
                button.setTextColor(color)
                DrawableCompat.setTint(button.background, color)
            }
        }
        // Returning false leaves the event unconsumed, so the button's own click handling and
        // OfferClickListener still run.
        return false
    }
}
