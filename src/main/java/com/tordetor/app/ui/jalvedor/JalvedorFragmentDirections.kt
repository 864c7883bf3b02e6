package com.tordetor.app.ui.jalvedor

import androidx.navigation.NavDirections
import app.navigation.actions.GlobalNavDirections

/**
 * Delegates to the global jalvedor action, passing both counts, which default to 0.
 */
class JalvedorFragmentDirections {
    companion object {
        fun actionToJalvedorFragment(
            validBets: Int = 0,
            invalidBets: Int = 0
        ): NavDirections = GlobalNavDirections.actionGlobalJalvedorFragment(
            validBets = validBets,
            invalidBets = invalidBets
        )
    }
}
