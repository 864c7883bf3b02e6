/*
 * Pairs a redirect URL with an optional ctaClassName, which defaults to null.
 */
package com.tordetor.domain.model.bookmaker

data class Redirect(
    val redirectUrl: String,
    val ctaClassName: String? = null,
)
