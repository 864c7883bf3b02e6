/*
 * Listener told when a view state becomes shown and when it becomes hidden.
 */
package com.tordetor.app.ui.common

interface ViewStateCallback {
    fun onViewStateShown()
    fun onViewStateHidden()
}
