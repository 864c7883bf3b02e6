package com.tordetor.data.account

/**
 * The model mirroring the components of an API response.
 */
data class BookmakerContainerStatuses(
    val bookmakerStatus: List<BookmakerStatus>,
)
