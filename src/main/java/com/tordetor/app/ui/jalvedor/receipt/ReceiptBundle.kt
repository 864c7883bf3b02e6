/*
 * Pairs an optional bet receipt model with an optional error list.
 */
package com.tordetor.app.ui.jalvedor.receipt

import app.jalvedor.accumulator.JalvedorError

class ReceiptBundle(
    val receipt: BetReceiptModel?,
    val errors: List<JalvedorError>?
)
