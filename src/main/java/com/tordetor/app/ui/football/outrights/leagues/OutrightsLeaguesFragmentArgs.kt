/*
 * Reads the leagues screen's two required navigation arguments from a Bundle. fromBundle checks
 * each key in turn and throws IllegalArgumentException when countryId or title is absent or title
 * is null, so any instance it returns carries both values.
 */
package com.tordetor.app.ui.football.outrights.leagues

import android.os.Bundle
import androidx.navigation.NavArgs

data class OutrightsLeaguesFragmentArgs(
    val countryId: Long,
    val title: String
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): OutrightsLeaguesFragmentArgs {
            // Setting this class's loader before reading lets the bundle unparcel its contents
            // with it.
            bundle.classLoader = OutrightsLeaguesFragmentArgs::class.java.classLoader
            val countryId: Long
            if (bundle.containsKey("countryId")) {
                // Read only after containsKey, because getLong returns 0 for an absent key instead
                // of failing.
                countryId = bundle.getLong("countryId")
            } else {
                throw IllegalArgumentException("Required argument \"countryId\" is missing and does not have an android:defaultValue")
            }
            val title: String
            if (bundle.containsKey("title")) {
                title = bundle.getString("title")
                    ?: throw IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.")
            } else {
                throw IllegalArgumentException("Required argument \"title\" is missing and does not have an android:defaultValue")
            }
            return OutrightsLeaguesFragmentArgs(countryId, title)
        }
    }

}
