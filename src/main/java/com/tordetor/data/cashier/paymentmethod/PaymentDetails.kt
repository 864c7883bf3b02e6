/*
 * Wraps the list of CEPaymentMethod entries for a cashier payment-details response.
 */
package com.tordetor.data.cashier.paymentmethod

import com.google.gson.annotations.JsonAdapter
import com.tordetor.data.model.deserializer.CEPaymentDetailsDeserializer

/**
 * Gson builds this class through CEPaymentDetailsDeserializer rather than its default reflective
 * mapping.
 */
@JsonAdapter(CEPaymentDetailsDeserializer::class)
data class PaymentDetails(val paymentMethods: List<CEPaymentMethod>) {
    override fun toString() = "CEPaymentDetails(paymentMethods=$paymentMethods)"
}
