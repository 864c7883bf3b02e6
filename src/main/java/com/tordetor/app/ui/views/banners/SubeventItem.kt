/*
 * Reads one subevent into flat fields for a list row: names, formatted start time, first market,
 * broadcast logo, running state and edge-case banner. Null names become empty strings and a null
 * inRunning becomes false. The view type is TWO when the subevent passes the group-of-two check,
 * otherwise THREE.
 */
package com.tordetor.app.ui.views.banners

import app.model.EdgeCaseBanner
import app.betting.Subevent
import app.text.DateUtils as DateFormatter
import com.tordetor.domain.model.response.tordetor.market.Market

class SubeventItem(subevent: Subevent, val firstInGroup: Boolean) : ListItem {


    val subeventId: Long = subevent.subeventId
    val home: String = subevent.home.orEmpty()
    val away: String = subevent.away.orEmpty()
    val startTime: String = DateFormatter.formatTimeFromString(subevent.startTime)
    val firstMarket: Market? = subevent.markets?.firstOrNull()
    val channelLogo: String? = subevent.broadcast?.channelLogo
    val inRunning: Boolean = subevent.inRunning ?: false
    val edgeCaseBanner: EdgeCaseBanner? = subevent.edgeCaseBannerDomainModel

    val hasChannelLogo: Boolean = channelLogo != null

    init {
        // The event logo is read but not kept
        subevent.eventLogo
    }

    override val viewType: SportsViewType = if (subevent.isValidGroupOfTwoSubevent()) SportsViewType.TWO else SportsViewType.THREE
}
