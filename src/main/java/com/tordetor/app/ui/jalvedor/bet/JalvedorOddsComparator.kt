package com.tordetor.app.ui.jalvedor.bet

import java.math.BigDecimal

/**
 * Compares view models by the decimal odds of their single selection.
 */
class JalvedorOddsComparator : Comparator<JalvedorViewModel> {
    /**
     * Compares two objects.
     *
     * @param first first viewmodel to compare
     * @param second second viewmodel to compare
     * @return the comparison of the decimal odds, a missing one counting as 0
     */
    override fun compare(first: JalvedorViewModel, second: JalvedorViewModel): Int {
        var result = 0
        try {
            // A missing decimal price counts as 0, so it sorts below any price.
            result = (first.singleSelection?.odds?.decimal ?: BigDecimal.valueOf(0)).compareTo(
                second.singleSelection?.odds?.decimal ?: BigDecimal.valueOf(0)
            )
        } catch (e: Exception) {
        }

        return result
    }
}
