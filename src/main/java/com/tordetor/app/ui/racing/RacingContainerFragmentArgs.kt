/*
 * Carries the racing container's five arguments into and out of a Bundle. toBundle writes each
 * value under a key equal to its property name, and parse reads the values back by the same keys.
 * The two lists of keys must therefore change together.
 */
package com.tordetor.app.ui.racing

import android.os.Bundle

/** The arguments of the racing container destination in the navigation graph. */
data class RacingContainerFragmentArgs(
    val raceTypeName: String?,
    val preSelectedTab: Int,
    val preSelectedCardId: Long,
    val preSelectedSubeventId: Long,
    val preSelectedFilter: String?
) {
    /**
     * Every field is written, nulls included, so parse reads back null for a null race type name
     * or filter.
     */
    fun toBundle(): Bundle = Bundle().apply {
        putString("raceTypeName", raceTypeName)
        putInt("preSelectedTab", preSelectedTab)
        putLong("preSelectedCardId", preSelectedCardId)
        putLong("preSelectedSubeventId", preSelectedSubeventId)
        putString("preSelectedFilter", preSelectedFilter)
    }

    companion object {
        /** A missing tab, card or race reads as -1. */
        fun parse(bundle: Bundle) = RacingContainerFragmentArgs(
            bundle.getString("raceTypeName"),
            bundle.getInt("preSelectedTab", -1),
            bundle.getLong("preSelectedCardId", -1),
            bundle.getLong("preSelectedSubeventId", -1),
            bundle.getString("preSelectedFilter")
        )
    }
}
