/*
 * Pairs a filter name and category group id with a click listener.
 */
package app.bet.recommended

import android.view.View

data class TipsAndTrendsFilter(
    val name: String,
    val categoryGroupId: Long,
    val onClickListener: View.OnClickListener
)
