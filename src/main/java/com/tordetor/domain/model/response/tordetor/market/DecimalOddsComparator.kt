/*
 * Orders odds by decimal value, and treats a null first decimal as equal to anything.
 */
package com.tordetor.domain.model.response.tordetor.market

import app.model.Odd
import java.io.Serializable

class DecimalOddsComparator : Comparator<Odd>, Serializable {

    override fun compare(first: Odd, second: Odd): Int =
        first.decimal?.compareTo(second.decimal!!) ?: 0
}
