package com.tordetor.app.ui.jalvedor

import app.jalvedor.accumulator.JalvedorError
import com.tordetor.app.ui.jalvedor.bet.JalvedorBookies
import com.tordetor.app.ui.jalvedor.receipt.BetReceiptModel
import com.tordetor.app.ui.common.BaseView

/**
 * Operations the jalvedor screen offers beyond BaseView, from showing a receipt to listing
 * bookmakers.
 */
interface JalvedorView : BaseView {

    fun showBet(receipt: BetReceiptModel)
    fun getTitle(): String?
    val isEnabled: Boolean
    fun showBookmakers(errorList: List<JalvedorError>)
    fun showMessage(bet: JalvedorBookies?)
}
