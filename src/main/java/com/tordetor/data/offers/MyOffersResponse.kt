/*
 * Wraps the offers section that arrives in JSON under the key "Bookie Offers".
 */
package com.tordetor.data.offers

import com.google.gson.annotations.SerializedName

data class MyOffersResponse(
    @SerializedName("Bookie Offers")
    val myOffers: RemoteOffersSection
)
