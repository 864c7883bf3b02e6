/*
 * Wraps the offers section that arrives in JSON under the key "Promoted Offers".
 */
package com.tordetor.data.offers

import com.google.gson.annotations.SerializedName

data class PromotedOffersResponse(
    @SerializedName("Promoted Offers")
    val promotedOffers: RemoteOffersSection,
)
