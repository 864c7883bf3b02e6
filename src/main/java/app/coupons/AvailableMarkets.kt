/*
 * Groups popular markets, outright markets and special event cards, and any of the three lists may
 * be null.
 */
package app.coupons

import com.google.gson.annotations.JsonAdapter
import com.tordetor.domain.model.deserializer.AvailableMarketsDeserializer
import com.tordetor.domain.model.response.tordetor.market.Market
import app.model.sport.coupon.card.EventCard

/**
 * Gson parses this type with the referenced deserializer rather than its default reflection.
 */
@JsonAdapter(AvailableMarketsDeserializer::class)
data class AvailableMarkets(
    val availablePopularMarkets: List<Market>?,
    val availableOutrightMarkets: List<Market>?,
    val availableSpecials: List<EventCard>?)
