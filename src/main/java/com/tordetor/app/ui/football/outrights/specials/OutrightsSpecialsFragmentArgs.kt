/*
 * Holds the three required navigation arguments for the outright specials screen and rebuilds them
 * from a Bundle. fromBundle reads title, cardId and marketTypeIds in turn and throws
 * IllegalArgumentException when any key is absent. It also throws when title or marketTypeIds is
 * present but holds null. hashCode is overridden so the LongArray adds to the hash by content
 * rather than by identity.
 */
package com.tordetor.app.ui.football.outrights.specials

import android.os.Bundle
import androidx.navigation.NavArgs

public data class OutrightsSpecialsFragmentArgs(
    public val title: String,
    public val cardId: Long,
    public val marketTypeIds: LongArray,
) : NavArgs {
    /**
     * Folds the fields together with the usual 31 multiplier. Because contentHashCode is used, two
     * args whose arrays both hold [1, 2] get the same hash even when they are different array
     * objects.
     */
    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + cardId.hashCode()
        result = 31 * result + marketTypeIds.contentHashCode()
        return result
    }

    public companion object {
        @JvmStatic
        public fun fromBundle(bundle: Bundle): OutrightsSpecialsFragmentArgs {
            // The class loader is set before any read, so the Bundle unparcels its values with the
            // app's loader.
            bundle.classLoader = OutrightsSpecialsFragmentArgs::class.java.classLoader
            val __title : String?
            if (bundle.containsKey("title")) {
                __title = bundle.getString("title")
                if (__title == null) {
                    throw IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"title\" is missing and does not have an android:defaultValue")
            }
            val __cardId : Long
            if (bundle.containsKey("cardId")) {
                // No null check is needed here: getLong returns a primitive, so a present key
                // always yields a number.
                __cardId = bundle.getLong("cardId")
            } else {
                throw IllegalArgumentException("Required argument \"cardId\" is missing and does not have an android:defaultValue")
            }
            val __marketTypeIds : LongArray?
            if (bundle.containsKey("marketTypeIds")) {
                __marketTypeIds = bundle.getLongArray("marketTypeIds")
                if (__marketTypeIds == null) {
                    throw IllegalArgumentException("Argument \"marketTypeIds\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"marketTypeIds\" is missing and does not have an android:defaultValue")
            }
            return OutrightsSpecialsFragmentArgs(__title, __cardId, __marketTypeIds)
        }
    }
}
