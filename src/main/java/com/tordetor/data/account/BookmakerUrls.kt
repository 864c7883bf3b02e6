/*
 * Carries a bookmaker's general and login URLs, both possibly null.
 */
package com.tordetor.data.account

class BookmakerUrls(
    val url: String?,
    val loginURL: String?,
)
