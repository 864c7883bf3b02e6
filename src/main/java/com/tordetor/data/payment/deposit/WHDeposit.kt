/*
 * Holds a deposit's result: an optional payment id and its date-time as text.
 */
package com.tordetor.data.payment.deposit

data class WHDeposit(
    val paymentId: String?,
    val paymentDateTime: String,
)
