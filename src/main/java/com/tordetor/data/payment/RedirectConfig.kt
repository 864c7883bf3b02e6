package com.tordetor.data.payment

/** Redirect URLs used after success or error. */
data class RedirectConfig(
    val successUrl: String,
    val errorUrl: String
) {
    /**
     * Both URLs are non-null and must be supplied for every redirect.
     */
    override fun toString(): String = "CERedirect(successUrl=$successUrl, errorUrl=$errorUrl)"
}
