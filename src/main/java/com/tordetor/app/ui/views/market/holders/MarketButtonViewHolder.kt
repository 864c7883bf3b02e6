/*
 * Holder that wires the view-all button to a callback, passing the Market given to bindMarket; the
 * inherited bind stays a no-op.
 */
package com.tordetor.app.ui.views.market.holders

import android.view.View
import com.tordetor.app.R
import com.tordetor.app.ui.views.text.AppMediumButton
import com.tordetor.domain.model.response.tordetor.market.Market

class MarketButtonViewHolder(
        itemView: View,
        private val onMarketViewllAction: (market: Market) -> Unit
) : BaseMarketViewHolder(itemView) {

    fun bindMarket(market: Market) {
        itemView.findViewById<AppMediumButton>(R.id.marketViewAllButton).setOnClickListener {
            onMarketViewllAction(market)
        }
    }
}
