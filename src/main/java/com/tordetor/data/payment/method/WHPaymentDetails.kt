/*
 * Groups the list of payment methods returned in one set of details.
 */
package com.tordetor.data.payment.method

data class WHPaymentDetails(
    val paymentMethods: List<WHPaymentMethod>
)
