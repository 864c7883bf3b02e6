/*
 * Rebuilds the navigation arguments for the boosts-and-rabs screen from a Bundle, reading a
 * category group id, a subevent id and a bet type id, each defaulting to zero when absent.
 */
package com.tordetor.app.ui.offershub.boosts.boostsandrabs

import android.os.Bundle
import androidx.navigation.NavArgs

data class BoostsAndRabsFragmentArgs(
    val categoryGroupId: Long = 0,
    val subeventId: Long = 0,
    val betTypeId: Int = 0
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): BoostsAndRabsFragmentArgs {
            // The class loader is set on the bundle before any value is read from it.
            bundle.classLoader = BoostsAndRabsFragmentArgs::class.java.classLoader
            // A missing key yields 0L instead of the value of getLong, so the result matches the
            // constructor defaults whichever way the args were built.
            val __categoryGroupId = if (bundle.containsKey("categoryGroupId")) {
                bundle.getLong("categoryGroupId")
            } else {
                0L
            }
            val __subeventId = if (bundle.containsKey("subeventId")) {
                bundle.getLong("subeventId")
            } else {
                0L
            }
            val __betTypeId = if (bundle.containsKey("betTypeId")) {
                bundle.getInt("betTypeId")
            } else {
                0
            }
            return BoostsAndRabsFragmentArgs(__categoryGroupId, __subeventId, __betTypeId)
        }
    }
}
