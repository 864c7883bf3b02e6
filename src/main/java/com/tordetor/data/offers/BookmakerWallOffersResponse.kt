/*
 * Wraps the offers section that arrives in JSON under the key "Bookie Wall Offers".
 */
package com.tordetor.data.offers

import com.google.gson.annotations.SerializedName

data class BookmakerWallOffersResponse(
    @SerializedName("Bookie Wall Offers")
    val bookmakerWallOffers: RemoteOffersSection
)
