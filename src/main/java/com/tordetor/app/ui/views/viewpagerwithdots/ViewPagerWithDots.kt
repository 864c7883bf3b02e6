/*
 * A frame layout that inflates a pager and a DotsIndicator, reads dot size, colors and count from
 * XML attributes, and hands them to the indicator once at the end of construction. The init block
 * comes after the fields, so their density-based defaults are already set when attributes override
 * them. setAdapter later gives the inner pager its adapter and links the indicator to that pager.
 */
package com.tordetor.app.ui.views.viewpagerwithdots

import android.content.Context
import android.content.res.Resources
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.tordetor.app.R

class ViewPagerWithDots
@JvmOverloads
constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private var dotsIndicator: DotsIndicator? = null
    private var adapter: PagerAdapter? = null
    private val dotStyle = 1
    private var viewPager: ViewPager? = null
    private var dotSize = dpToPx(6)
    private var dotMargin = dpToPx(4)
    private var dotPadding = dpToPx(2)
    private var selectedDotSize = dpToPx(8)
    private var selectedDotColor = ContextCompat.getColor(context, R.color.viewPagerSelectedDot)
    private var unselectedDotColor = ContextCompat.getColor(context, R.color.viewPagerUnselectedDot)
    private var dotCount = 1

    // Truncates toward zero: 6 dp at density 2.75 is 16.5 px, which becomes 16 px.
    private fun dpToPx(dp: Int): Int {
        val displayMetrics = context.resources.displayMetrics
        return (dp * displayMetrics.density).toInt()
    }

    private fun updateIndicator() {
        dotsIndicator?.setDotStyle(
                dotSize,
                dotMargin,
                dotPadding,
                selectedDotSize,
                selectedDotColor,
                unselectedDotColor,
                dotCount,
        )
    }

    // Each of the three attribute readers returns the given default when the lookup throws the
    // exception it catches, and an absent attribute also yields that default.
    private fun getColorAttr(typedArray: TypedArray, index: Int, default: Int): Int {
        return try {
            typedArray.getColor(index, default)
        } catch (e: Resources.NotFoundException) {
            default
        }
    }

    private fun getDimensionAttr(typedArray: TypedArray, index: Int, default: Float): Int {
        return try {
            typedArray.getDimension(index, default).toInt()
        } catch (e: UnsupportedOperationException) {
            default.toInt()
        }
    }

    private fun getIntAttr(typedArray: TypedArray, index: Int, default: Int): Int {
        return try {
            typedArray.getInt(index, default)
        } catch (e: NumberFormatException) {
            default
        }
    }

    fun setAdapter(adapter: PagerAdapter?) {
        this.adapter = adapter
        viewPager?.setAdapter(adapter)
        // The indicator is linked to the pager only here, after the adapter is in place.
        findViewById<DotsIndicator>(R.id.dotsIndicator).setViewPager(viewPager)
        viewPager?.parent?.requestLayout()
    }

    init {
        val inflater = LayoutInflater.from(getContext())
        inflater.inflate(R.layout.view_pager_with_dots, this)
        this.viewPager = findViewById<ViewPager>(R.id.pagerElement)
        this.dotsIndicator = findViewById<DotsIndicator>(R.id.dotsIndicator)

        attrs?.let { attrsNotNull ->
            val typedArray = context.obtainStyledAttributes(attrsNotNull, R.styleable.ViewPagerWithDots)

            // Indexes follow R.styleable.ViewPagerWithDots: 0 is dot size, 1 is selected
            // color, 2 is unselected color and 3 is dot count.
            selectedDotColor = getColorAttr(typedArray, R.styleable.ViewPagerWithDots_vpdSelectedDotColor, selectedDotColor)
            unselectedDotColor = getColorAttr(typedArray, R.styleable.ViewPagerWithDots_vpdUnselectedDotColor, unselectedDotColor)
            // Dots are at least 6dp; margin and padding follow from the dot size
            dotSize = getDimensionAttr(typedArray, R.styleable.ViewPagerWithDots_vpdDotSize, dotSize.toFloat())
            if (dotSize < dpToPx(6)) dotSize = dpToPx(6)
            // Margin and padding are 2 dp and 4 dp less than the dot size. At density 2, the 6 dp
            // minimum gives 12 px dots, an 8 px margin and 4 px padding.
            dotMargin = dotSize - dpToPx(2)
            dotPadding = dotSize - (dpToPx(2) * 2)
            dotCount = getIntAttr(typedArray, R.styleable.ViewPagerWithDots_vpdDotCount, dotCount)
            // A count of zero or below becomes 1.
            if (dotCount < 1) dotCount = 1

            // Recycled only after every read, since the array can't be used afterwards.
            typedArray.recycle()
        }

        // Runs with or without attrs, so the indicator always gets a style; selectedDotSize keeps
        // its 8 dp default because no attribute sets it.
        updateIndicator()
    }
}
