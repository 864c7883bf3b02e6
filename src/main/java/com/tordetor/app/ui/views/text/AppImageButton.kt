/*
 * Image button that throttles clicks: the caller's listener is stored and wrapped by a private
 * listener that passes a click on only when one second has passed since the last accepted click.
 */
package com.tordetor.app.ui.views.text

import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageButton
import app.log.Log

class AppImageButton : AppCompatImageButton {

    private var lastClickTime: Long = 0L
    private var clickListener: OnClickListener? = null
    private var internalClickListener: OnClickListener? = null

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setupClickListener()
    }

    private fun setupClickListener() {
        // Ignores clicks that come within one second of the last accepted click
        this.internalClickListener = OnClickListener {
            // E.g. after an accepted click at 3000 ms, one at 3900 ms is dropped and one at 4000
            // ms goes through; only accepted clicks update the timestamp.
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                Log.debug("DOUBLE CLICK")
                return@OnClickListener
            } else {
                lastClickTime = SystemClock.elapsedRealtime()
                if (clickListener != null) {
                    Log.debug("CLICK")
                    clickListener?.onClick(it)
                }
            }
        }
    }

    override fun setOnClickListener(clickListener: OnClickListener?) {
        this.clickListener = clickListener
        // Registers the wrapper rather than the given listener, even for null.
        super.setOnClickListener(internalClickListener)
    }
}
