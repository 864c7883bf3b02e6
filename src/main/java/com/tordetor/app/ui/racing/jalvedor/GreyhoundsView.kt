/*
 * Callbacks the greyhound presenter uses to hand loaded race items and market updates to the
 * screen.
 */
package com.tordetor.app.ui.racing.jalvedor

import com.tordetor.app.ui.common.BaseView
import com.tordetor.app.ui.racing.selection.model.RaceItem
import com.tordetor.domain.model.response.tordetor.market.Market

interface GreyhoundsView : BaseView {
    fun onRacesLoaded(items: List<RaceItem>?)
    fun onMarketUpdated(market: Market?)
}
