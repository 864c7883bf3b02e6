/*
 * Events for the tips and trends screen: a bet update, or a banner that was enabled, disabled or
 * loaded with a stake size.
 */
package com.tordetor.app.ui.tipsandtrends

import app.domain.contract.StakeSize
import com.tordetor.domain.model.response.tordetor.market.Bet

sealed class TipsAndTrendsEvent {
    class BetEvent(val bet: Bet) : TipsAndTrendsEvent()
    sealed class BannerEvent : TipsAndTrendsEvent() {
        class BannerEnabled : BannerEvent()
        class BannerDisabled : BannerEvent()
        class BannerLoaded(val type: StakeSize) : BannerEvent()
    }
}
