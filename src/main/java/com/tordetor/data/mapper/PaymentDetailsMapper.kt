/*
 * Both overloads wrap a source's paymentMethods into the domain PaymentDetails, converting each
 * with the matching toPaymentMethod and keeping list order.
 */
package com.tordetor.data.mapper

import com.tordetor.data.cashier.paymentmethod.PaymentDetails
import com.tordetor.data.payment.method.WHPaymentDetails

fun PaymentDetails.toPaymentDetails() =
    com.tordetor.domain.model.bookmaker.PaymentDetails(
        paymentMethods.map { it.toPaymentMethod() },
    )

fun WHPaymentDetails.toPaymentDetails() =
    com.tordetor.domain.model.bookmaker.PaymentDetails(
        paymentMethods.map { it.toPaymentMethod() },
    )
