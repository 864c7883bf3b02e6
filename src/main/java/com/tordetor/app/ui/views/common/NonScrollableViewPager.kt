package com.tordetor.app.ui.views.common

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * Overrides touch intercepts to prevent page scrolling via finger swipe.
 */
class NonScrollableViewPager(context: Context, attrs: AttributeSet) : ViewPager(context, attrs) {

    /**
     * Touches pass through to the pages. Pages still change through setCurrentItem, just not by
     * dragging.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean = false

    override fun onTouchEvent(event: MotionEvent): Boolean = false
}
