/*
 * Carries the valid and invalid bet counts into the jalvedor screen and rebuilds them from a
 * navigation Bundle, using 0 for any count whose key is absent.
 */
package com.tordetor.app.ui.jalvedor

import android.os.Bundle
import androidx.navigation.NavArgs

data class JalvedorFragmentArgs(
    val validBets: Int = 0,
    val invalidBets: Int = 0
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): JalvedorFragmentArgs {
            bundle.classLoader = JalvedorFragmentArgs::class.java.classLoader

            val __validBets : Int
            // The containsKey check keeps a missing key at 0, so an empty Bundle yields (0, 0).
            if (bundle.containsKey("validBets")) {
                __validBets = bundle.getInt("validBets")
            } else {
                __validBets = 0
            }

            val __invalidBets : Int
            if (bundle.containsKey("invalidBets")) {
                __invalidBets = bundle.getInt("invalidBets")
            } else {
                __invalidBets = 0
            }

            return JalvedorFragmentArgs(__validBets, __invalidBets)
        }
    }
}
