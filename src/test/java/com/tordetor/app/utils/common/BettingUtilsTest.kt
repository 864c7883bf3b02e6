/*
 * Checks BettingUtils, the bet slip's money helpers: the potential return of an each-way single,
 * the cases where no return is given, the total stake, and how amounts are parsed from text.
 */
package com.tordetor.app.utils.common

import app.model.Odd
import app.model.PriceType
import java.math.BigDecimal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** The bet slip's returns and stakes rest on these rules. */
class BettingUtilsTest {

    /**
     * A plain decimal price of 4, shared by the return tests.
     */
    private val price4 = Odd(decimal = BigDecimal("4"))

    @Test
    fun anEachWaySingleReturnsStakeTimesPricePlusBonusLessBothStakes() {
        val potentialReturn = BettingUtils.calculatePotentialReturn(
            price4, BigDecimal("5"), isEachWay = true, bonus = BigDecimal.ONE,
            selections = 1, includeStake = true, bonusEnabled = false
        )

        // BigDecimal.equals also compares scale, so compareTo is used and 15 matches 15.00. The
        // test expects 15 for a 5 stake each way at 4, with bonus 1 and bonusEnabled false.
        assertEquals(0, BigDecimal("15").compareTo(potentialReturn))
    }

    @Test
    fun anSpPriceOrAnEachWayMultipleWithoutBonusHasNoReturn() {
        // An SP odd built without a decimal yields null, and so does each way across 2 selections
        // with no bonus.
        assertNull(BettingUtils.calculatePotentialReturn(
            Odd(priceType = PriceType.SP), BigDecimal("5"), false, null, 1, true, false))
        assertNull(BettingUtils.calculatePotentialReturn(
            price4, BigDecimal("5"), true, null, 2, true, false))
    }

    @Test
    fun anEachWayStakeCountsTwicePerSelectionAndAmountsReadCommasAsPoints() {
        // A 5 stake each way over 3 selections counts 5 × 2 × 3 = 30.
        assertEquals(0, BigDecimal("30").compareTo(BettingUtils.calculateTotalStake(BigDecimal("5"), true, 3)))
        // The space is dropped and the comma is read as the decimal point. The 0.0 delta demands
        // an exact match.
        assertEquals(1234.5, BettingUtils.parseAmount("1 234,5"), 0.0)
        // Text that is not a number gives 0.0, not an exception.
        assertEquals(0.0, BettingUtils.parseAmount("abc"), 0.0)
    }
}
