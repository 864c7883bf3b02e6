/*
 * An IllegalStateException whose message defaults to a maintenance notice and can be overridden.
 */
package com.tordetor.data.error

class MaintenanceException(
    message: String? = "Currently in maintenance!"
): IllegalStateException(message)
