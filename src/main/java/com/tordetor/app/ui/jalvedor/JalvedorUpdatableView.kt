/*
 * View contract for receiving jalvedor bookie updates, optionally flagged as diffusion, plus empty
 * and loaded states.
 */
package com.tordetor.app.ui.jalvedor

import com.tordetor.app.ui.jalvedor.bet.JalvedorBookies
import com.tordetor.app.ui.common.BaseView

interface JalvedorUpdatableView : BaseView {
    fun updateBet(bookies: JalvedorBookies, isDiffusion: Boolean = false)
    fun showEmpty()
    fun showBetsLoaded()
}
