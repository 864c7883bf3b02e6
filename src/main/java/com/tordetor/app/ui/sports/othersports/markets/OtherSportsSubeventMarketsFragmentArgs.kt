/*
 * Turns the navigation arguments of the subevent markets screen from a Bundle into an immutable
 * holder. fromBundle sets the class loader first, then fails unless both keys are present, so a
 * missing key is an error rather than a default.
 */
package com.tordetor.app.ui.sports.othersports.markets

import android.os.Bundle

import androidx.navigation.NavArgs

data class OtherSportsSubeventMarketsFragmentArgs(
    val subEventId: Long,
    val categoryName: String?
) : NavArgs {

    companion object {

        @JvmStatic
        fun fromBundle(bundle: Bundle): OtherSportsSubeventMarketsFragmentArgs {
            bundle.classLoader = OtherSportsSubeventMarketsFragmentArgs::class.java.classLoader
            if (!bundle.containsKey("subEventId")) {
                throw IllegalArgumentException("Required argument \"subEventId\" is missing and does not have an android:defaultValue")
            }
            val subEventId = bundle.getLong("subEventId")
            // The key must exist, but its value may be null, because getString returns null for a
            // stored null and categoryName is nullable.
            if (!bundle.containsKey("categoryName")) {
                throw IllegalArgumentException("Required argument \"categoryName\" is missing and does not have an android:defaultValue")
            }
            return OtherSportsSubeventMarketsFragmentArgs(
                subEventId,
                bundle.getString("categoryName")
            )
        }
    }
}
