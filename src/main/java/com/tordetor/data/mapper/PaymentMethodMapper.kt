/*
 * Turns three kinds of source payment method into one domain PaymentMethod. Card numbers are
 * masked to the last four digits, and the minimum deposit falls back to 5 when none is given.
 */
package com.tordetor.data.mapper

import com.tordetor.data.cashier.paymentmethod.CardBrand
import com.tordetor.data.cashier.paymentmethod.CEPaymentMethod
import com.tordetor.data.payment.method.WHPaymentMethod
import com.tordetor.data.remote.offers.b3.payment.B3PaymentMethod
import com.tordetor.domain.model.bookmaker.CardType
import com.tordetor.domain.model.bookmaker.PaymentMethod
import java.math.BigDecimal

/**
 * The three trailing nulls fill the parameters after minimumDeposit in order: paymentMethodId,
 * cardType and imageType. For a number of 1234567812345678, value becomes "**** **** **** 5678". A
 * missing number gives an empty string.
 */
fun B3PaymentMethod.toPaymentMethod(): PaymentMethod {
    return PaymentMethod(
        value = number?.let { "**** **** **** ${it.takeLast(4)}" } ?: "",
        minimumDeposit = minimumDeposit ?: BigDecimal.valueOf(5),
        null,
        null,
        null
    )
}

/**
 * The minimum deposit here is always 5 because no source value is read. The image type comes from
 * methodCode, not from cardType.
 */
fun CEPaymentMethod.toPaymentMethod(): PaymentMethod {
    return PaymentMethod(
        value = number?.let { "**** **** **** ${it.takeLast(4)}" } ?: "",
        minimumDeposit = BigDecimal.valueOf(5),
        paymentMethodId = this.code,
        cardType = cardType,
        imageType = when (methodCode) {
            // The when has no else branch, so a new CardBrand constant will not compile until it
            // gets a branch here.
            CardBrand.VISA, CardBrand.DELTA, CardBrand.ELECTRON -> CardType.VISA
            CardBrand.MC -> CardType.MASTERCARD
            CardBrand.MAESTRO -> CardType.MAESTRO
        },
    )
}

/**
 * When card is null, value is empty. When limits or its minDeposit is null, the minimum deposit is
 * 5.
 */
fun WHPaymentMethod.toPaymentMethod() = PaymentMethod(
    value = card?.let { "**** **** **** ${it.number.takeLast(4)}" } ?: "",
    minimumDeposit = limits?.minDeposit ?: BigDecimal.valueOf(5),
    paymentMethodId = id,
    cardType = null,
    imageType = null,
)
