/*
 * Lists the market group names Gson maps from JSON strings, and supplies a display resource only
 * for popular markets.
 */
package com.tordetor.domain.model.response.tordetor.market

import com.google.gson.annotations.SerializedName

enum class MarketGroupName {
    @SerializedName("match")
    MATCH,

    @SerializedName("match betting")
    MATCH_BETTING,

    @SerializedName("outright")
    OUTRIGHT,

    @SerializedName("popular markets")
    POPULAR_MARKETS,

    /**
     * With no SerializedName, this constant matches only its own name in JSON.
     */
    UNRECOGNISED;

    fun displayNameResourceId(
        stringRes: Int
    ): Int {
        // Passes the given resource id through for POPULAR_MARKETS and returns 0 for every other
        // name.
        return when (this) {
            POPULAR_MARKETS -> stringRes
            else -> 0
        }
    }
}
