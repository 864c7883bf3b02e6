/*
 * Turns market JSON into AvailableMarkets, accepting either a bare array or an object with named
 * arrays. The array form fills only popular markets, while the object form reads popular markets
 * and specials by key. Nested items are parsed with a new default Gson, so adapters registered on
 * the calling Gson are not applied to them. Outright markets are never read and always come back
 * as an empty list.
 */
package com.tordetor.domain.model.deserializer

import app.coupons.AvailableMarkets
import app.model.sport.coupon.card.EventCard
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.tordetor.domain.model.response.tordetor.market.Market
import java.lang.reflect.Type
import java.util.ArrayList

class AvailableMarketsDeserializer : JsonDeserializer<AvailableMarkets> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): AvailableMarkets {

        // Runtime list types let Gson build ArrayList<Market> and ArrayList<EventCard> despite
        // generic erasure.
        val markets = TypeToken.getParameterized(
            ArrayList::class.java,
            Market::class.java
        ).type
        val specials = TypeToken.getParameterized(
            ArrayList::class.java,
            EventCard::class.java
        ).type


        val resultPopularMarkets: MutableList<Market>
        var resultSpecials: MutableList<EventCard> = mutableListOf()
        // Neither branch fills this list, so every result carries an empty outright list.
        val resultOtherMarkets: MutableList<Market> = mutableListOf()
        // A bare array carries only the popular markets
        return if (json is JsonArray) {
            resultPopularMarkets = if (json.asJsonArray != null) {
                Gson().fromJson(json.asJsonArray, markets)
            } else {
                mutableListOf()
            }
            AvailableMarkets(
                availablePopularMarkets = resultPopularMarkets,
                availableSpecials = resultSpecials,
                availableOutrightMarkets = resultOtherMarkets
            )
        } else {
            // Anything that is not an array must be an object here, or Gson throws
            // IllegalStateException.
            val jMarkets = json.asJsonObject

            // A missing key or a non-array value, such as JSON null or an object, yields an empty
            // list instead of an error.
            resultPopularMarkets = if (jMarkets["availablePopularMarkets"]?.isJsonArray == true) {
                Gson().fromJson(jMarkets["availablePopularMarkets"].asJsonArray, markets)
            } else {
                mutableListOf()
            }

            // Same rule for specials, e.g. {"availablePopularMarkets":[...]} alone gives parsed
            // popular markets and empty specials.
            resultSpecials = if (jMarkets["availableSpecials"]?.isJsonArray == true) {
                Gson().fromJson(jMarkets["availableSpecials"].asJsonArray, specials)
            } else {
                mutableListOf()
            }

            AvailableMarkets(
                availablePopularMarkets = resultPopularMarkets,
                availableSpecials = resultSpecials,
                availableOutrightMarkets = resultOtherMarkets
            )
        }

    }
}
