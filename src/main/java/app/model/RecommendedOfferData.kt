package app.model

/**
 * Section name plus its offers. The list may be empty.
 */
data class RecommendedOfferData (
    // Recommended offer section name
    val sectionName: String,
    // Recommended offers
    val recommendedOffers: List<RecommendedOffer>
)
