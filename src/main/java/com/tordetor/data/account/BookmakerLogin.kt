package com.tordetor.data.account

/**
 * The model mirroring the components of an API response.
 */
class BookmakerLogin(
    val loginURL: String,
)
