/*
 * Immutable holder for a deposit request: an id, a cv2 value and an amount, all nullable strings
 * with no format checks.
 */
package com.tordetor.data.deposit

data class WHDepositRequest(
    val id: String?,
    val cv2: String?,
    val amount: String?
)
