package com.tordetor.app.ui.common

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.HorizontalScrollView
import androidx.core.view.GestureDetectorCompat

class GestureSupportedHorizontalScrollView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet,
    defStyleAttr: Int = 0
) : HorizontalScrollView(context, attributeSet, defStyleAttr) {
    var gestureDetector: GestureDetectorCompat? = null

    /**
     * With a detector, it sees every event first and the event is always reported as handled,
     * whatever super returns.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (gestureDetector != null) {
            gestureDetector!!.onTouchEvent(ev)
            super.dispatchTouchEvent(ev)
        } else {
            return super.dispatchTouchEvent(ev)
        }
        return true
    }

    /**
     * The result depends only on whether a detector is set, and is false when there is none.
     * The detector itself is fed in dispatchTouchEvent.
     */
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        super.onTouchEvent(ev)
        return gestureDetector != null
    }
}
