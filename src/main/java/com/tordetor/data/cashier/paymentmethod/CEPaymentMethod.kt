/*
 * Holds one payment method: its code, an optional number, a card type string and a CardBrand.
 */
package com.tordetor.data.cashier.paymentmethod

data class CEPaymentMethod(
    val code: String,
    val number: String?,
    val cardType: String,
    val methodCode: CardBrand
) {
    override fun toString() =
        "CEPaymentMethod(code=$code, number=$number, cardType=$cardType, methodCode=$methodCode)"
}
