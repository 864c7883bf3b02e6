package com.tordetor.app.ui.account.bookmakers.events

import androidx.lifecycle.ViewModel

/**
 * Shared by the fragments of one activity: a bookmaker login marks the bookmakers as changed, and
 * the screens that show them reload on their next resume.
 */
class BookmakerUpdateViewModel : ViewModel() {

    private var pending = false

    /** A bookmaker login went through; the screens reload their bookmakers when next resumed. */
    fun refreshBookmakers() {
        pending = true
    }

    fun isPending(): Boolean = pending

    /** Whether a change is waiting; the answer is given once, and the flag is cleared. */
    fun consumePending(): Boolean {
        val wasPending = pending
        pending = false
        return wasPending
    }

    fun needsUpdate(): Boolean = consumePending()
}
