/*
 * Pairs an optional title with an optional market; both default to null.
 */
package com.tordetor.app.ui.views.football.items

import com.tordetor.domain.model.response.tordetor.market.Market

data class MarketListItem(
    val title: String? = null,
    val market: Market? = null
)
