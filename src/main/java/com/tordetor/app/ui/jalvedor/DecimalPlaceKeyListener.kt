/*
 * Limits the digits after a decimal point to maxDecimalPlaces. filter first looks for a point in
 * the existing text before the cursor, then for one in the inserted text, and counts the fraction
 * digits the edit would produce. It returns the inserted span to accept the edit or "" to reject
 * it.
 */
package com.tordetor.app.ui.jalvedor

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.DigitsKeyListener

/**
 * Restricts input to up to 2 decimal places
 */
class DecimalPlaceKeyListener : DigitsKeyListener() {

    private val maxDecimalPlaces = 2

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {

        val sLength = end - start

        // An empty insertion, such as a deletion, always passes.
        if (sLength == 0) {
            return source
        }

        val destLength = dest.length

        //the decimal point index
        val index: Int

        //search for the decimal point
        var i = 0
        while (i < dstart) {
            if (dest[i] == '.') {
                index = i
                // Example: dest "1.5" with the cursor at 3 and "2" typed gives 3-0-2+1=2, so it is
                // accepted; typing again on "1.52" gives 3, so it is rejected.
                return if (destLength - (dend - dstart) - (index + 1) + sLength <= maxDecimalPlaces) SpannableStringBuilder(source, start, end) else ""
            }
            i++
        }
        i = start
        while (i < end) {
            if (source[i] == '.') {
                //index of the decimal point
                index = i
                // Counts the digits after the point inside source plus the dest text after the
                // insertion; for example, ".345" appended to "12" gives 2-2+3=3, which is
                // rejected.
                return if (destLength - dend + (end - (index + 1)) <= maxDecimalPlaces) SpannableStringBuilder(source, start, end) else ""
            }
            i++
        }
        return SpannableStringBuilder(source, start, end)
    }
}
