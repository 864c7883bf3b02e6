/*
 * Material text input that throttles clicks: any listener set from outside is stored, and a
 * private listener is registered in its place that passes a click on only when at least one second
 * has passed since the last accepted click.
 */
package com.tordetor.app.ui.views.text

import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import app.log.Log
import com.google.android.material.textfield.TextInputEditText

open class AppEditTextView : TextInputEditText {

    private var lastClickTime: Long = 0L
    private var clickListener: OnClickListener? = null
    private var internalClickListener: OnClickListener? = null

    init {
        setupClickListener()
    }

    private fun setupClickListener() {
        // Ignores clicks that come within one second of the last accepted click
        this.internalClickListener = OnClickListener {
            // E.g. with a click accepted at 5000 ms, a click at 5600 ms is dropped and one at 6100
            // ms goes through; dropped clicks do not move the timestamp.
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
        // The internal listener is registered even when null is passed, so the view keeps
        // receiving clicks but forwards none.
        super.setOnClickListener(internalClickListener)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
}
