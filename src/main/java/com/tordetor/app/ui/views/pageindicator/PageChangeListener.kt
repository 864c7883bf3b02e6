package com.tordetor.app.ui.views.pageindicator

import androidx.viewpager2.widget.ViewPager2

/**
 * [PageChangeListener] listens to current [ViewPager2] for any updates in currentPosition changes to
 * then call the appropriate methods on the attached [PageIndicator]
 */
internal class PageChangeListener(
    private val indicator: PageIndicator
) : ViewPager2.OnPageChangeCallback() {

    /**
     * Starts at 0, so the pager is taken to begin on the first page.
     */
    private var currentPosition = 0

    override fun onPageScrolled(
        position: Int, positionOffset: Float, positionOffsetPixels: Int
    ) {
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageSelected(position: Int) {
        if (position != currentPosition) {
            // The indicator moves one step for each page between the old and the new position.
            if (currentPosition < position) {
                repeat(position - currentPosition) { indicator.moveNext() }
            } else {
                repeat(currentPosition - position) { indicator.movePrevious() }
            }
        }

        currentPosition = position
    }

}
