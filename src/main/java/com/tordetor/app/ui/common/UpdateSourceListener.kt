/*
 * Receives a refresh signal tagged with its trigger: resume, tab change, or another event.
 */
package com.tordetor.app.ui.common

interface UpdateSourceListener {
    enum class UpdateSource {
        FROM_ON_RESUME, FROM_TAB_CHANGED, FROM_OTHER_EVENTS
    }

    fun onUpdateSource(whereFrom: UpdateSource)
}
