package com.tordetor.data.request

/**
 * Request body for bookmaker (third-party) login.
 */
data class LoginBookieRequest(
    private val loginInfo: LoginInfoRequest
)
