/*
 * Bundles both bookmaker lists with a nullable section name and customer type; unlike
 * BannersRequest, no field has a default.
 */
package com.tordetor.data.remote

data class OffersHubRequest(
    val userRecommendedBookmakers: List<RemoteUserRecommendedBookmaker>,
    val previouslyLoggedInBookmakers: List<RemotePreviouslyLoggedInBookmaker>,
    val sectionName: String?,
    val customerType: String?
)
