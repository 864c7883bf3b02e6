package com.tordetor.data.request

/**
 * Credentials for bookmaker login.
 */
data class LoginInfoRequest(
    val username: String?,
    val password: String?
)
