/*
 * Rebuilds this screen's navigation arguments from a Bundle. The bookieCode key must be present,
 * though its value may be null, while navigatedToFromBlockedJalvedor falls back to false when
 * absent.
 */
package com.tordetor.app.ui.account.bookmakers.detail

import android.os.Bundle
import androidx.navigation.NavArgs

data class BookmakerLoggedOutFragmentArgs(
    val bookieCode: String?,
    val navigatedToFromBlockedJalvedor: Boolean = false
) : NavArgs {
    @Suppress("UNCHECKED_CAST")
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): BookmakerLoggedOutFragmentArgs {
            bundle.classLoader = BookmakerLoggedOutFragmentArgs::class.java.classLoader
            // Only the key's presence is checked, so a key stored with a null value yields a null
            // bookieCode instead of an exception.
            val __bookieCode = if (bundle.containsKey("bookieCode")) bundle.getString("bookieCode") else throw IllegalArgumentException(
                    "Required argument \"bookieCode\" is missing and does not have an android:defaultValue")
            val __navigatedToFromBlockedJalvedor = if (bundle.containsKey("navigatedToFromBlockedJalvedor")) bundle.getBoolean("navigatedToFromBlockedJalvedor") else false
            return BookmakerLoggedOutFragmentArgs(bookieCode = __bookieCode, navigatedToFromBlockedJalvedor =
               __navigatedToFromBlockedJalvedor)
        }
    }
}
