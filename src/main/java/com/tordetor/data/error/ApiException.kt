/*
 * Reports an API failure as an IllegalStateException that carries only a message.
 */
package com.tordetor.data.error

class ApiException(
    message: String?
) : IllegalStateException(message)
