/*
 * Wraps a list of payment methods in a single value.
 */
package com.tordetor.domain.model.bookmaker

data class PaymentDetails(val paymentMethods: List<PaymentMethod>)
