/*
 * Holds the two boolean navigation arguments of the bookmakers screen and reads them back from a
 * Bundle. fromBundle looks up each value under its own property name and falls back to false when
 * the key is absent, so a missing or empty bundle gives the defaults.
 */
package com.tordetor.app.ui.account.bookmakers

import android.os.Bundle
import androidx.navigation.NavArgs

data class BookmakersFragmentArgs(
        val navigatedToFromBlockedJalvedor: Boolean = false,
        val hamburgerMenu: Boolean = false
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): BookmakersFragmentArgs {
            bundle.setClassLoader(BookmakersFragmentArgs::class.java.classLoader)
            val navigatedToFromBlockedJalvedor =
                    if (bundle.containsKey("navigatedToFromBlockedJalvedor"))
                        bundle.getBoolean("navigatedToFromBlockedJalvedor")
                    else
                        false
            val hamburgerMenu =
                    if (bundle.containsKey("hamburgerMenu"))
                        bundle.getBoolean("hamburgerMenu")
                    else
                        false
            return BookmakersFragmentArgs(navigatedToFromBlockedJalvedor, hamburgerMenu)
        }
    }
}
