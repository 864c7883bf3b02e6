/*
 * Groups the recommended and previously logged-in bookmaker lists, plus optional category group
 * ids, into one request object.
 */
package com.tordetor.data.remote

data class BannersRequest(
    val userRecommendedBookmakers: List<RemoteUserRecommendedBookmaker>,
    val previouslyLoggedInBookmakers: List<RemotePreviouslyLoggedInBookmaker>,
    val userCategoryGroupIds: List<Long>? = null
)
