/*
 * Carries a method's minimum deposit as a BigDecimal, keeping exact decimal amounts.
 */
package com.tordetor.data.payment.method

import java.math.BigDecimal

data class WHLimits(
    val minDeposit: BigDecimal
)
