/*
 * Carries the boosts screen's two navigation arguments, a subevent id and a bet type ordinal, and
 * rebuilds them from a Bundle through fromBundle. Each key missing from the Bundle becomes -1, and
 * equality, hashing and toString all use both values.
 */
package com.tordetor.app.ui.football.detail.boostsandrabs

import android.os.Bundle
import androidx.navigation.NavArgs

class FootballSubeventBoostsAndRabsFragmentArgs(
    val subeventId: Long = -1L,
    val betTypeId: Int = -1
) : NavArgs {
    companion object {

        @JvmStatic
        fun fromBundle(bundle: Bundle): FootballSubeventBoostsAndRabsFragmentArgs {
            // The class loader is set before any read so the Bundle can unparcel its contents with
            // this app's classes.
            bundle.classLoader = FootballSubeventBoostsAndRabsFragmentArgs::class.java.classLoader
            val __subeventId : Long = if (bundle.containsKey("subeventId")) {
                bundle.getLong("subeventId")
            } else {
                -1L
            }
            val __betTypeId : Int = if (bundle.containsKey("betTypeId")) {
                bundle.getInt("betTypeId")
            } else {
                -1
            }
            return FootballSubeventBoostsAndRabsFragmentArgs(__subeventId, __betTypeId)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as FootballSubeventBoostsAndRabsFragmentArgs

        if (subeventId != other.subeventId) return false
        if (betTypeId != other.betTypeId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = subeventId.hashCode()
        // Combines both fields with the usual multiplier of 31; for example, subeventId 5 and
        // betTypeId 2 give 31 * 5 + 2 = 157.
        result = 31 * result + betTypeId
        return result
    }

    override fun toString(): String {
        return "FootballSubeventBoostsAndRabsFragmentArgs(subeventId=$subeventId, betTypeId=$betTypeId)"
    }
}
