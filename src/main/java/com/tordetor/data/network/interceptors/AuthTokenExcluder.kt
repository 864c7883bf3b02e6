package com.tordetor.data.network.interceptors

/**
 * Tells TordetorInterceptor which hosts get no auth token.
 */
interface AuthTokenExcluder {
    fun isExcludedHost(host: String): Boolean
}
