/*
 * Lets the outrights presenter hand loaded market lists to the screen.
 */
package com.tordetor.app.ui.markets

import com.tordetor.app.ui.common.BaseView
import com.tordetor.domain.model.response.tordetor.market.Market

interface OutrightsMarketsView : BaseView {

    fun showOdds(markets: List<Market>)

}
