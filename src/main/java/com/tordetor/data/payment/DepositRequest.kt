package com.tordetor.data.payment

/** Body for starting a deposit. */
data class DepositRequest(
    val amount: String?,
    val method: DepositMethod
) {
    /**
     * Nests the method's own toString, so account and redirect details appear too.
     */
    override fun toString(): String = "CEDepositRequest(amount=$amount, method=$method)"
}
