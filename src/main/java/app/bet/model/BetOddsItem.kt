/*
 * Carries one bet's decimal and fractional odds, suspension flag defaulting to false, and optional
 * view holder.
 */
package app.bet.model

import androidx.recyclerview.widget.RecyclerView

class BetOddsItem(
    val bookieCode: String?,
    val betId: Long?,
    val oddsDecimal: String?,
    val oddsFractional: String?,
    val isSuspended: Boolean = false,
    val viewHolder: RecyclerView.ViewHolder?
) {
}
