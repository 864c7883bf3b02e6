/*
 * Orders bets ascending by the decimal value of their best odd. A bet with no odds, or whose best
 * decimal is missing or not above zero, counts as Double.MAX_VALUE and so sorts last.
 */
package com.tordetor.app.ui.views.markets

import com.tordetor.domain.model.response.tordetor.market.Bet

class BestOddComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        val firstVal = if ((o1 as Bet).odds?.size ?: 0 > 0)
            o1.bestOdd()?.decimal
                ?.toDouble()
                .takeIf { it != null && it > 0 }
                ?: Double.MAX_VALUE
        else Double.MAX_VALUE

        val secondVal =
            if ((o2 as Bet).odds?.size ?: 0 > 0) o2.bestOdd()?.decimal
                ?.toDouble()
                .takeIf { it != null && it > 0 }
                ?: Double.MAX_VALUE
            else Double.MAX_VALUE
        return compareValues(firstVal, secondVal)
    }
}
