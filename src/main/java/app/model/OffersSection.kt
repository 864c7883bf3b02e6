package app.model

import app.banner.Banner

/**
 * A titled section of offer banners, as the offers hub sends it.
 */
data class OffersSection(
    val offerList: List<Banner>,
    val displayTitle: String
)
