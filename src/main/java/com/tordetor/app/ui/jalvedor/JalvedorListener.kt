package com.tordetor.app.ui.jalvedor

/**
 * Callbacks from the jalvedor to its host for user actions and errors.
 */
interface JalvedorListener {
    fun onLoginRequested()
    fun onLockRequested()
    fun onMaybeRequested()
    fun onClearRequested()
    fun onBetPlaced()
    fun onRefreshRequested()
    fun onError(message: String?)
}
