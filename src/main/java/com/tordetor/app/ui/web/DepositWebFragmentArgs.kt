/*
 * Rebuilds the deposit web screen's arguments from a navigation Bundle. All three values are
 * required. fromBundle checks them in the order title, bookieCode, withdraw, and throws
 * IllegalArgumentException at the first one that is missing or null, so a caller gets either a
 * complete object or an exception.
 */
package com.tordetor.app.ui.web

import android.os.Bundle
import androidx.navigation.NavArgs

data class DepositWebFragmentArgs(
    val title: String,
    val bookieCode: String,
    val withdraw: Boolean
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): DepositWebFragmentArgs {
            // The class loader is set before any read so that values in the bundle can be
            // unparcelled with this app's classes.
            bundle.classLoader = DepositWebFragmentArgs::class.java.classLoader
            val __title : String?
            if (bundle.containsKey("title")) {
                __title = bundle.getString("title")
                // getString also returns null when the key holds a non-String value, so a wrongly
                // typed title is rejected here as well.
                if (__title == null) {
                    throw IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"title\" is missing and does not have an android:defaultValue")
            }
            val __bookieCode : String?
            if (bundle.containsKey("bookieCode")) {
                __bookieCode = bundle.getString("bookieCode")
                if (__bookieCode == null) {
                    throw IllegalArgumentException("Argument \"bookieCode\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"bookieCode\" is missing and does not have an android:defaultValue")
            }
            val __withdraw : Boolean
            // A Boolean cannot be null, so only the key's presence is checked. A missing key
            // throws instead of quietly becoming false.
            if (bundle.containsKey("withdraw")) {
                __withdraw = bundle.getBoolean("withdraw")
            } else {
                throw IllegalArgumentException("Required argument \"withdraw\" is missing and does not have an android:defaultValue")
            }
            return DepositWebFragmentArgs(__title, __bookieCode, __withdraw)
        }
    }
}
