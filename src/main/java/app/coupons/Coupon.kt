/*
 * Bundles a coupon's identity, cards, markets and available options into one value with read-only
 * properties.
 */
package app.coupons

import com.tordetor.domain.model.response.tordetor.market.Market
import app.model.sport.coupon.card.EventCard

data class Coupon(
    val couponId: Long,
    val couponName: String,
    val inRunningSubeventCount: Int,
    val cards: List<EventCard>?,
    val markets: List<Market>,
    val availableMarkets: AvailableMarkets,
    val availableCards: List<EventCard>,
    val availableDates: List<String>,
    val hasFavouriteTeams: Boolean)
