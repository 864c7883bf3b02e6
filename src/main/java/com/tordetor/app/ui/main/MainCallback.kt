/*
 * Contract with one callback, onDismiss, for implementers to react to dismissal.
 */
package com.tordetor.app.ui.main

interface MainCallback {
    fun onDismiss()
}
