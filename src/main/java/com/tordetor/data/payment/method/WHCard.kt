/*
 * Wraps a card number, kept as a string, for a payment method.
 */
package com.tordetor.data.payment.method

data class WHCard(
    val number: String
)
