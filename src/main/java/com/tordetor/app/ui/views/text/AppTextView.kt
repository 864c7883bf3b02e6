/*
 * App text view that throttles clicks: the caller's listener is stored and wrapped by a private
 * listener that passes a click on only when one second has passed since the last accepted click.
 */
package com.tordetor.app.ui.views.text

import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

open class AppTextView : AppCompatTextView {

    private var lastClickTime: Long = 0L
    private var clickListener: OnClickListener? = null
    private var internalClickListener: OnClickListener? = null

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setupClickListener()
    }

    private fun setupClickListener() {
        // Ignores clicks that come within one second of the last accepted click
        this.internalClickListener = OnClickListener {
            // E.g. after an accepted click at 8000 ms, one at 8500 ms is dropped and one at 9000
            // ms goes through.
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return@OnClickListener
            } else {
                lastClickTime = SystemClock.elapsedRealtime()
                if (clickListener != null) {
                    clickListener?.onClick(it)
                }
            }
        }
    }

    override fun setOnClickListener(clickListener: OnClickListener?) {
        this.clickListener = clickListener
        // Registers the wrapper instead of the given listener, so clicks keep arriving but reach
        // no one when null was passed.
        super.setOnClickListener(internalClickListener)
    }
}
