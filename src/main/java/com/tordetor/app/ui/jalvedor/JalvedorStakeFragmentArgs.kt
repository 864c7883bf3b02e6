/*
 * Rebuilds typed navigation arguments for the stake screen from a Bundle. isOffersExpanded is
 * required, and its absence throws IllegalArgumentException. boostOdds is optional and is left
 * null when absent, so only the boolean can make fromBundle fail.
 */
package com.tordetor.app.ui.jalvedor

import android.os.Bundle
import androidx.navigation.NavArgs

data class JalvedorStakeFragmentArgs(
        val isOffersExpanded: Boolean,
        val boostOdds: String?
) : NavArgs {

        companion object {
                @JvmStatic
                fun fromBundle(bundle: Bundle): JalvedorStakeFragmentArgs {
                        bundle.classLoader = JalvedorStakeFragmentArgs::class.java.classLoader
                        val __isOffersExpanded : Boolean
                        // Checked first because getBoolean alone would turn a missing key into
                        // false.
                        if (bundle.containsKey("isOffersExpanded")) {
                                __isOffersExpanded = bundle.getBoolean("isOffersExpanded")
                        } else {
                                throw IllegalArgumentException("Required argument \"isOffersExpanded\" is missing and does not have an android:defaultValue")
                        }
                        val __boostOdds : String?
                        if (bundle.containsKey("boostOdds")) {
                                // A present key that holds null also yields null, matching the
                                // absent case.
                                __boostOdds = bundle.getString("boostOdds")
                        } else {
                                __boostOdds = null
                        }
                        return JalvedorStakeFragmentArgs(__isOffersExpanded, __boostOdds)
                }
        }
}
