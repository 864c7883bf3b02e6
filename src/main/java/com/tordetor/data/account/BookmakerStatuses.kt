package com.tordetor.data.account

/**
 * The model mirroring the components of an API response.
 */
data class BookmakerStatuses(
    val bookmakerStatus: BookmakerContainerStatuses,

    ) {
    /** Returns the [BookmakerStatus] for the given [bookie], matched against the [BookmakerStatus.bookmaker]
     * value of each status. Returns null if no matching status is found. */
    fun findStatusByBookie(
        bookie: String,
    ): BookmakerStatus? = bookmakerStatus.bookmakerStatus.firstOrNull { it.bookmaker == bookie }
}
