/*
 * Rebuilds the login screen's navigation arguments from a Bundle. It needs a non-null bookie
 * string and reads three boolean flags, each of which falls back to false when its key is absent.
 * A missing or null bookie makes fromBundle throw IllegalArgumentException, so callers get either
 * a complete object or an exception.
 */
package com.tordetor.app.ui.account.bookmakers.login

import android.os.Bundle
import androidx.navigation.NavArgs

data class BookmakerLoginFragmentArgs(
    val bookie: String,
    val navigatedToFromBlockedJalvedor: Boolean,
    val showPasswordManager: Boolean,
    val fromManageAccount: Boolean
) : NavArgs {


    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): BookmakerLoginFragmentArgs {
            // Sets the bundle's class loader to this class's loader before any value is read from
            // it.
            bundle.classLoader = BookmakerLoginFragmentArgs::class.java.classLoader
            val __bookie : String?
            if (bundle.containsKey("bookie")) {
                __bookie = bundle.getString("bookie")
                // getString can return null even when the key exists, so the key being present
                // does not by itself satisfy the non-null bookie property.
                if (__bookie == null) {
                    throw IllegalArgumentException("Argument \"bookie\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"bookie\" is missing and does not have an android:defaultValue")
            }
            val __navigatedToFromBlockedJalvedor : Boolean
            // A flag whose key is present is read as is, and an absent one defaults to false. The
            // next two flags follow the same rule.
            if (bundle.containsKey("navigatedToFromBlockedJalvedor")) {
                __navigatedToFromBlockedJalvedor = bundle.getBoolean("navigatedToFromBlockedJalvedor")
            } else {
                __navigatedToFromBlockedJalvedor = false
            }
            val __showPasswordManager : Boolean
            if (bundle.containsKey("showPasswordManager")) {
                __showPasswordManager = bundle.getBoolean("showPasswordManager")
            } else {
                __showPasswordManager = false
            }
            val __fromManageAccount : Boolean
            if (bundle.containsKey("fromManageAccount")) {
                __fromManageAccount = bundle.getBoolean("fromManageAccount")
            } else {
                __fromManageAccount = false
            }
            return BookmakerLoginFragmentArgs(__bookie, __navigatedToFromBlockedJalvedor,
            __showPasswordManager, __fromManageAccount)
        }
    }
}
