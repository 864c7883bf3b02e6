package com.tordetor.data.payment

import com.google.gson.annotations.SerializedName

/**
 * Account details of a payment method passed to deposit APIs.
 *
 * @param code Account code.
 * @param cvv2 Card security code (CVV).
 */
data class AccountDetails(
    val code: String?,
    @SerializedName("CVV2")
    val cvv2: String?
) {
    /**
     * Prints every field, cvv2 included, under the CEAccount label.
     */
    override fun toString(): String = "CEAccount(code=$code, cvv2=$cvv2)"
}
