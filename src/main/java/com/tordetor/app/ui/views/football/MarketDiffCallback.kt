package com.tordetor.app.ui.views.football

import androidx.recyclerview.widget.DiffUtil
import com.tordetor.domain.model.response.tordetor.market.Market

/**
 * As contents, markets match by name alone, so two markets sharing a name match whatever their IDs are.
 * As items they match by marketID.
 */
class MarketDiffCallback : DiffUtil.ItemCallback<Market>() {
    override fun areContentsTheSame(oldItem: Market, newItem: Market): Boolean =
        oldItem.marketName == newItem.marketName

    override fun areItemsTheSame(oldItem: Market, newItem: Market): Boolean =
        oldItem.marketID == newItem.marketID
}
