/*
 * Wraps an optional numeric error code with an IllegalStateException message.
 */
package com.tordetor.data.error

class ApiErrorException(
    private val errorCode: Int?,
    message: String?
) : IllegalStateException(message) {
    /**
     * A null code gives false; only exactly 450 gives true.
     */
    fun isErrorCode450() = errorCode?.let { it == 450 } ?: false
}
