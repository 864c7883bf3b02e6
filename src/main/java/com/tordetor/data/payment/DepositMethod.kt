package com.tordetor.data.payment

/** Payment method for a deposit: code plus optional account and redirect config. */
data class DepositMethod(
    val code: String?,
    val account: AccountDetails?,
    val redirectConfig: RedirectConfig?
) {
    /**
     * Absent account or redirectConfig prints as the text null.
     */
    override fun toString(): String =
        "CEMethod(code=$code, account=$account, redirectConfig=$redirectConfig)"
}
