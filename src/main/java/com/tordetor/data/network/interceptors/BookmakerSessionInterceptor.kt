package com.tordetor.data.network.interceptors

import app.data.repository.ContentRepository
import app.model.BookmakerCode
import app.model.ResultState
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Signs each request to a bookmaker's own service with the access token of the user's session at
 * that bookmaker; without a session the request goes unsigned.
 */
open class BookmakerSessionInterceptor(
    private val bookmakersSessionRepository: ContentRepository,
    private val bookmaker: BookmakerCode
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val session = runBlocking { bookmakersSessionRepository.getBookmakerSession(bookmaker.value) }
        val token = (session as? ResultState.Success)?.data?.accessToken
        val request = chain.request()
        if (token == null) return chain.proceed(request)
        return chain.proceed(request.newBuilder().header("Authorization", "Bearer $token").build())
    }
}

class B3Interceptor(repository: ContentRepository) : BookmakerSessionInterceptor(repository, BookmakerCode.B3)

class CEInterceptor(repository: ContentRepository) : BookmakerSessionInterceptor(repository, BookmakerCode.CE)

class WHInterceptor(repository: ContentRepository) : BookmakerSessionInterceptor(repository, BookmakerCode.WH)
