/*
 * Converts a ResultState<Any> into a ResultState<T>, passing each non-success state through as it
 * is.
 */
package app.model

import app.model.ResultState.ApiCallError
import app.model.ResultState.Error
import app.model.ResultState.Idle
import app.model.ResultState.Maintenance
import app.model.ResultState.Success

fun <T> ResultState<Any>.toDomain(): ResultState<T> {
    // Covariance lets the Nothing-typed states be returned as ResultState<T> without a cast.
    return when (this) {
        is Idle -> this
        is Error -> this
        is Maintenance -> this
        is ApiCallError -> this
        is Success -> {
            TODO()
        }
    }
}
