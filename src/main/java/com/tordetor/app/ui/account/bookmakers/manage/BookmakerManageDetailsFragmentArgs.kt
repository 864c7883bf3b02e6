/*
 * Carries the single navigation argument this screen needs, the bookmaker code. fromBundle
 * rebuilds it from a Bundle and accepts only a present, non-null "bookmakerCode" string. The
 * fragment reads it through navArgs.
 */
package com.tordetor.app.ui.account.bookmakers.manage

import android.os.Bundle
import androidx.navigation.NavArgs

data class BookmakerManageDetailsFragmentArgs(
    val bookmakerCode: String
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): BookmakerManageDetailsFragmentArgs {
            // Makes the bundle unpack its values with this app's class loader.
            bundle.classLoader = BookmakerManageDetailsFragmentArgs::class.java.classLoader
            val __bookmakerCode : String?
            if (bundle.containsKey("bookmakerCode")) {
                __bookmakerCode = bundle.getString("bookmakerCode")
                if (__bookmakerCode == null) {
                    throw IllegalArgumentException("Argument \"bookmakerCode\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"bookmakerCode\" is missing and does not have an android:defaultValue")
            }
            return BookmakerManageDetailsFragmentArgs(
                __bookmakerCode
            )
        }
    }
}
