/*
 * Describes one payment method by its id, with optional card and limits.
 */
package com.tordetor.data.payment.method

data class WHPaymentMethod(
    val id: String,
    val card: WHCard?,
    val limits: WHLimits?
)
