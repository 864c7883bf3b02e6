package com.tordetor.app.ui.jalvedor.bet

/**
 * Compares view models by the decimal odds of their single selection.
 */
class JalvedorOddsComparator : Comparator<JalvedorViewModel> {
    /**
     * Compares two objects.
     *
     * @param first first viewmodel to compare
     * @param second second viewmodel to compare
     * @return the comparison of the decimal odds, or 0 when they can't be compared
     */
    override fun compare(first: JalvedorViewModel, second: JalvedorViewModel): Int {
        var result = 0
        try {
            // If first has no decimal price, the result is 0. If second has none, the !! throws
            // and the catch leaves 0.
            result = first.singleSelection?.odds?.decimal?.compareTo(
                second.singleSelection?.odds?.decimal!!
            ) ?: 0
        } catch (e: Exception) {
        }

        return result
    }
}
