/*
 * Holds static view helpers: a network check, measuring text height, converting dp to pixels, and
 * a snapshot of screen width and density.
 */
package com.tordetor.app.utils.common

import android.content.Context
import android.content.res.Resources
import android.net.ConnectivityManager
import android.util.TypedValue
import android.view.View
import android.widget.TextView

class ViewUtils {

    /**
     * Height is a plain constructor parameter, so only width and density are kept. widthDp for
     * 1080 px at density 2.625 is about 411.4.
     */
    class DisplayInfo(val widthPixels: Int, heightPixels: Int, val density: Float) {
        val widthDp: Float
            get() = widthPixels / density
    }

    companion object helpers {

        fun isNetworkConnected(context: Context): Boolean {
            // With no active network the result is false.
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?

            return cm!!.activeNetworkInfo?.isConnected ?: false
        }

        /**
         * Sets the text on the passed view, then measures at an exact width and unspecified
         * height, so measuredHeight is the height the text needs when wrapped to that width.
         */
        fun measureTextHeight(text: CharSequence, textView: TextView, width: Int): Int {
            textView.text = text
            textView.measure(
                View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))

            return textView.measuredHeight
        }

        /**
         * Returns a Float from the context's own metrics, unlike the truncating Int version in
         * AndroidResourceProvider.
         */
        fun dpToPx(context: Context, dp: Float) = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)

        fun getDisplayInfo(resources: Resources?): DisplayInfo? {
            // Null resources give null.
            val metrics = resources?.displayMetrics ?: return null

            return DisplayInfo(metrics.widthPixels, metrics.heightPixels, metrics.density)
        }
    }
}
