/*
 * Holds parameterless callbacks and runs them in insertion order over a snapshot copy of the list.
 */
package com.tordetor.app.utils.common

class CallbackRegistry {
    private val callbacks = mutableListOf<() -> Unit>()

    fun addCallback(f: () -> Unit) = callbacks.add(f)
    fun invokeAll() {
        for (c in callbacks.toList()) c()
    }
}
