/*
 * A checkbox that passes clicks to the caller's listener only when at least a second has gone by
 * since the last accepted click. setOnClickListener stores that listener and registers, in its
 * place, the wrapper built in init.
 */
package com.tordetor.app.ui.views.text

import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatCheckBox
import app.log.Log

open class DebouncedClickView
constructor(
        context: Context,
        attrs: AttributeSet,
) : AppCompatCheckBox(context, attrs) {

    private var lastClickTime: Long = 0
    private var clickListener: OnClickListener? = null
    private var debouncedListener: OnClickListener? = null

    // Forwards clicks to the listener, ignoring any that come within a second of the last one
    private fun setupDebouncedListener() {
        debouncedListener = OnClickListener { view ->
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                Log.debug("DOUBLE CLICK")
                return@OnClickListener
            }

            // Only accepted clicks move the mark. If a click is accepted at 5000 ms, a tap at 5800
            // is dropped and one at 6100 passes.
            lastClickTime = SystemClock.elapsedRealtime()
            if (clickListener != null) {
                Log.debug("CLICK")
                clickListener?.onClick(view)
            }
        }
    }

    override fun setOnClickListener(l: OnClickListener?) {
        clickListener = l
        super.setOnClickListener(debouncedListener)
    }

    init {
        setupDebouncedListener()
    }
}
