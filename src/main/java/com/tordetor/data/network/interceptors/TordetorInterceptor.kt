/*
 * Rebuilds each request with extra headers before passing it on. The original request is only
 * read, for its own Authorization header and its host.
 */
package com.tordetor.data.network.interceptors

import app.data.repository.ConfigStore
import app.data.repository.PreferencesRepository
import app.data.repository.SessionManager
import app.data.repository.Settings
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends the device id, the push device id, the preferred odds format and, to every host but the
 * excluded ones, the signed-in user's token.
 */
class TordetorInterceptor(
    private val sessionRepository: SessionManager,
    private val deviceRepository: Settings,
    private val extremePushRepository: ConfigStore,
    private val userPreferencesRepository: () -> PreferencesRepository,
    private val authTokenExcluder: AuthTokenExcluder
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // header() replaces any value of the same name that the request already carries.
        val builder = request.newBuilder()
            .header("Device-Id", deviceRepository.getToken())
            .header("Push-Device-Id", extremePushRepository.getDeviceId())
        // The preferences repository is fetched through the function on every request. An empty
        // list sends no header, and ["a","b"] is sent as "a,b".
        userPreferencesRepository().getPreferredBookmakers().takeIf { it.isNotEmpty() }?.let {
            builder.header("Preferred-Bookmakers", it.joinToString(","))
        }
        val token = sessionRepository.getToken()
        // Any Authorization header set earlier is never overwritten. The token is sent as it is,
        // with no Bearer prefix.
        if (token != null && request.header("Authorization") == null && !authTokenExcluder.isExcludedHost(request.url().host())) {
            builder.header("Authorization", token)
        }
        return chain.proceed(builder.build())
    }
}
