/*
 * Image button with a shorter throttle than AppImageButton: the caller's listener is stored and
 * wrapped by a private listener that passes a click on only when 300 ms have passed since the last
 * accepted click.
 */
package com.tordetor.app.ui.views.text

import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageButton
import app.log.Log

class AppFastImageButton : AppCompatImageButton {

    private var lastClickTime: Long = 0L
    private var clickListener: OnClickListener? = null
    private var internalClickListener: OnClickListener? = null

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setupClickListener()
    }

    private fun setupClickListener() {
        // Ignores clicks that come within 300 ms of the last accepted click
        this.internalClickListener = OnClickListener {
            // E.g. after an accepted click at 2000 ms, one at 2250 ms is dropped and one at 2310
            // ms goes through.
            if (SystemClock.elapsedRealtime() - lastClickTime < 300) {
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
