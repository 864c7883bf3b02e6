/*
 * Rebuilds the policies web screen's two required strings, title then body, from a navigation
 * Bundle. fromBundle throws IllegalArgumentException at the first one that is missing or null.
 */
package com.tordetor.app.ui.web

import android.os.Bundle
import androidx.navigation.NavArgs

data class PoliciesWebFragmentArgs(
    val title: String,
    val body: String
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): PoliciesWebFragmentArgs {
            // The class loader is set before reading so that bundle values can be unparcelled with
            // this app's classes.
            bundle.classLoader = PoliciesWebFragmentArgs::class.java.classLoader
            val __title : String?
            if (bundle.containsKey("title")) {
                __title = bundle.getString("title")
                if (__title == null) {
                    throw IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"title\" is missing and does not have an android:defaultValue")
            }
            val __body : String?
            if (bundle.containsKey("body")) {
                // getString returns null for a non-String value as well, so a wrongly typed body
                // throws just like an explicit null.
                __body = bundle.getString("body")
                if (__body == null) {
                    throw IllegalArgumentException("Argument \"body\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"body\" is missing and does not have an android:defaultValue")
            }
            return PoliciesWebFragmentArgs(__title, __body)
        }
    }
}
