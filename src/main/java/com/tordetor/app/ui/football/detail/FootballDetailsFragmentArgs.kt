/*
 * Holds the one required navigation argument, subEventId, for the football details screen and
 * rebuilds it from an argument Bundle in fromBundle; equality, hashing and text form all depend on
 * that id alone.
 */
package com.tordetor.app.ui.football.detail

import android.os.Bundle
import androidx.navigation.NavArgs

class FootballDetailsFragmentArgs(
    val subEventId: Long
) : NavArgs {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FootballDetailsFragmentArgs) return false

        if (subEventId != other.subEventId) return false

        return true
    }

    override fun hashCode(): Int {
        return subEventId.hashCode()
    }

    override fun toString(): String {
        return "FootballDetailsFragmentArgs(subEventId=$subEventId)"
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): FootballDetailsFragmentArgs {
            // The class loader is set before reading so the bundle can unparcel its contents with
            // this app's classes.
            bundle.classLoader = FootballDetailsFragmentArgs::class.java.classLoader
            val subEventId : Long
            // An absent key fails fast, because getLong would otherwise quietly return 0.
            if (bundle.containsKey("subEventId")) {
                subEventId = bundle.getLong("subEventId")
            } else {
                throw IllegalArgumentException("Required argument \"subEventId\" is missing and does not have an android:defaultValue")
            }
            return FootballDetailsFragmentArgs(subEventId)
        }
    }
}
