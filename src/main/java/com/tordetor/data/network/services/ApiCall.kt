package com.tordetor.data.network.services

import app.log.Log
import app.model.ResultState
import retrofit2.HttpException
import java.io.IOException
import java.net.ConnectException
import kotlin.coroutines.cancellation.CancellationException

// Network failures, maintenance (HTTP 503) and other HTTP errors each map to their own state.
suspend fun <T> apiCall(block: suspend () -> T): ResultState<T> = try {
    ResultState.Success(block())
} catch (t: Throwable) {
    when (t) {
        is CancellationException -> throw t

        is IOException,
        is ConnectException   -> ResultState.Idle

        is HttpException      -> {
            val code = t.code()
            // A 503 becomes Maintenance, and any other status, say 404, becomes ApiCallError(404,
            // body).
            if (code == 503) {
                ResultState.Maintenance()
            } else {
                // Falls back to the exception's message when there is no response or no error
                // body.
                val body = t.response()?.errorBody()?.string() ?: t.message()
                ResultState.ApiCallError(code, body)
            }
        }

        else                  -> ResultState.ApiCallError(null, null)
    }
}

/**
 * Hands a failure state through unchanged under the new type parameter; any other state, Success
 * included, throws.
 */
fun <T> ResultState<*>.toDomain(): ResultState<T> = when (this) {
    is ResultState.Idle,
    is ResultState.Error,
    is ResultState.Maintenance,
    is ResultState.ApiCallError   -> this as ResultState<T>
    else                          -> throw NotImplementedError()
}

/**
 * Logs a call's failure state; a success logs nothing.
 */
fun handleApiError(result: ResultState<*>) {
    if (result !is ResultState.Success) Log.warn("API call failed: $result")
}
