/*
 * An IllegalStateException whose message defaults to a no-network notice and can be overridden.
 */
package com.tordetor.data.error

class NetworkException(
    message: String? = "No network available"
) : IllegalStateException(message)
