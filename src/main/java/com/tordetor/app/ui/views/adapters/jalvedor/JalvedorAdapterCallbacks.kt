package com.tordetor.app.ui.views.adapters.jalvedor

/**
 * Adds position selection and bet-change notifications to JalvedorListener.
 */
interface JalvedorAdapterCallbacks : JalvedorListener {
    fun onPositionSelected(position: Int)
    fun onBetsChanged()
}
