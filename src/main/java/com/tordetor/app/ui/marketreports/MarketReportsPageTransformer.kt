/*
 * Shifts each ViewPager2 page against its scroll position so neighbouring pages peek in from the
 * sides, and mirrors the shift for right-to-left layouts. Each page must sit two levels below its
 * ViewPager2, or the cast fails.
 */
package com.tordetor.app.ui.marketreports

import android.content.res.Resources
import android.view.View
import androidx.core.view.ViewCompat
import androidx.viewpager2.widget.ViewPager2

class MarketReportsPageTransformer : ViewPager2.PageTransformer {
    override fun transformPage(
        page: View,
        position: Float,
    ) {
        val pager = page.parent.parent as ViewPager2
        // The offset is the position times minus (twice 12dp plus 8dp) in pixels, using the system
        // density. At density 2 that is 24*2+16 = 64, so a page at position 1 moves -64px.
        val offset = position * -(2 * (12f * Resources.getSystem().displayMetrics.density).toInt() + (8f * Resources.getSystem().displayMetrics.density).toInt())

        if (pager.orientation == ViewPager2.ORIENTATION_HORIZONTAL) {
            if (ViewCompat.getLayoutDirection(pager) == View.LAYOUT_DIRECTION_RTL) {
                page.translationX = -offset
            } else {
                page.translationX = offset
            }
        } else {
            page.translationY = offset
        }
    }
}
