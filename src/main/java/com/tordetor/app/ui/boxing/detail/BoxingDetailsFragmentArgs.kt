/*
 * Carries the one required navigation argument, the subevent id, to the boxing details screen.
 * fromBundle reads it from a Bundle and refuses a bundle that lacks it, and equality, hash and
 * toString depend only on that id.
 */
package com.tordetor.app.ui.boxing.detail

import android.os.Bundle
import androidx.navigation.NavArgs

class BoxingDetailsFragmentArgs(
    val subEventId: Long
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): BoxingDetailsFragmentArgs {
            // Sets the class loader before anything is read from the bundle.
            bundle.classLoader = BoxingDetailsFragmentArgs::class.java.classLoader
            // Checked explicitly because getLong would silently return 0 for a missing key.
            if (!bundle.containsKey("subEventId")) {
                throw IllegalArgumentException("Required argument \"subEventId\" is missing and does not have an android:defaultValue")
            }
            val subEventId = bundle.getLong("subEventId")
            return BoxingDetailsFragmentArgs(subEventId)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BoxingDetailsFragmentArgs) return false
        if (subEventId != other.subEventId) return false
        return true
    }

    override fun hashCode(): Int {
        return subEventId.hashCode()
    }

    override fun toString(): String {
        return "BoxingDetailsFragmentArgs(subEventId=$subEventId)"
    }
}
