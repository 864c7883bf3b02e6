/*
 * Sizes the pager to its tallest page: each child is measured with the given width and an
 * unspecified height, and the largest measured height goes to ViewPager as an exact spec.
 */
package com.tordetor.app.ui.views.common

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

class WrappingContentViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var maxHeight = 0
        for (i in 0 until childCount) {
            val view = getChildAt(i)
            view.measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            val viewHeight = view.measuredHeight
            if (viewHeight > maxHeight) {
                maxHeight = viewHeight
            }
        }
        // With no children or only zero-height ones the original height spec is kept; pages of 120
        // and 300 px give exactly 300.
        if (maxHeight != 0) {
            val heightMeasureSpecNew = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.EXACTLY)
            super.onMeasure(widthMeasureSpec, heightMeasureSpecNew)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
