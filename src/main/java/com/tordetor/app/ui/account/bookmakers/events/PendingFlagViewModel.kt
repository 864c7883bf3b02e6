/*
 * Holds one pending flag that can be set, checked with isPending, or read and cleared together.
 */
package com.tordetor.app.ui.account.bookmakers.events

import androidx.lifecycle.ViewModel

class PendingFlagViewModel : ViewModel() {
    private var pending = false

    private fun reset() {
        pending = false
    }

    fun setPending() {
        pending = true
    }

    /**
     * Returns the value before clearing: true, then false on the next call.
     */
    fun consumePending() = pending.also { reset() }

    fun isPending() = pending
}
