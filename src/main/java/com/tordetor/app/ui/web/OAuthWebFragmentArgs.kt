/*
 * Rebuilds the OAuth web screen's arguments from a navigation Bundle. bookieName and bookieCode
 * are required and checked in that order, and the first one that is missing or null throws
 * IllegalArgumentException. The three Boolean flags are optional.
 */
package com.tordetor.app.ui.web

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * Each flag defaults to false both here and in fromBundle, so leaving a key out of the bundle
 * gives the same object as passing false.
 */
data class OAuthWebFragmentArgs(
    val bookieName: String,
    val bookieCode: String,
    val navigatedToFromBlockedJalvedor: Boolean = false,
    val showPasswordManager: Boolean = false,
    val fromManageAccount: Boolean = false
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): OAuthWebFragmentArgs {
            // The class loader is set first so that bundle values can be unparcelled with this
            // app's classes.
            bundle.classLoader = OAuthWebFragmentArgs::class.java.classLoader
            val __bookieName : String?
            if (bundle.containsKey("bookieName")) {
                __bookieName = bundle.getString("bookieName")
                // getString also yields null for a non-String value under this key, so that case
                // is rejected too.
                if (__bookieName == null) {
                    throw IllegalArgumentException("Argument \"bookieName\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"bookieName\" is missing and does not have an android:defaultValue")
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
            val __navigatedToFromBlockedJalvedor : Boolean
            // Example: a bundle holding only bookieName and bookieCode produces all three flags as
            // false. One that also holds showPasswordManager=true produces only that flag as true.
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
            // The arguments are positional and must stay in the constructor's declared order,
            // because the three Booleans would swap silently if reordered.
            return OAuthWebFragmentArgs(__bookieName, __bookieCode, __navigatedToFromBlockedJalvedor, __showPasswordManager, __fromManageAccount)
        }
    }
}
