package com.tordetor.app.ui.views.football

import androidx.recyclerview.widget.DiffUtil
import com.tordetor.domain.model.response.tordetor.market.Market

/**
 * In a, markets match by name alone, so two markets sharing a name match whatever their IDs are.
 * In b they match by marketID.
 */
class MarketDiffCallback : DiffUtil.ItemCallback<Market>() {
    override fun a(oldItem: Market, newItem: Market): Boolean =
        oldItem.marketName == newItem.marketName

    override fun b(oldItem: Market, newItem: Market): Boolean =
        oldItem.marketID == newItem.marketID
}
