package com.tordetor.app.ui.common

/**
 * Runs the given callback.
 */
internal class CallbackRunnable(private val callback: () -> Any) : Runnable {

    override fun run() {
        // The callback's return value is discarded, which lets any lambda run where a Runnable is
        // expected.
        callback()
    }

}
