/*
 * Builds the tip label: null when tips are hidden, a fixed homepage string at zero, otherwise a
 * plural string.
 */
package com.tordetor.app.ui.views.racecard

import android.content.Context
import com.tordetor.app.R

class TipTextHelper {
    companion object {
        fun getTipText(context: Context, showTip: Boolean, count: Int): String? {
            return if (!showTip) {
                null
            } else if (count == 0) context.getString(R.string.homepage_tip) else
                context.resources.getQuantityString(R.plurals.tip, count, count)
        }
    }
}
