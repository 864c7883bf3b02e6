/*
 * Declares a single no-argument hook for signalling that something changed.
 */
package com.tordetor.app.ui.jalvedor

interface JalvedorCallback {
    fun notifyUpdate()
}
