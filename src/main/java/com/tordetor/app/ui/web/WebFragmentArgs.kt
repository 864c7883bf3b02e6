/*
 * Rebuilds the generic web screen's arguments from a navigation Bundle. title and url are required
 * and checked in that order, with the first missing or null one throwing IllegalArgumentException.
 * loadingText is optional and falls back to -1.
 */
package com.tordetor.app.ui.web

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * loadingText defaults to -1 both here and in fromBundle, so a missing key and a constructor call
 * without the argument give equal objects.
 */
data class WebFragmentArgs(
    val title: String,
    val url: String,
    val loadingText: Int = -1
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): WebFragmentArgs {
            // The class loader is set first so that bundle values can be unparcelled with this
            // app's classes.
            bundle.classLoader = WebFragmentArgs::class.java.classLoader
            val __title : String?
            if (bundle.containsKey("title")) {
                __title = bundle.getString("title")
                if (__title == null) {
                    throw IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"title\" is missing and does not have an android:defaultValue")
            }
            val __url : String?
            if (bundle.containsKey("url")) {
                __url = bundle.getString("url")
                if (__url == null) {
                    throw IllegalArgumentException("Argument \"url\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"url\" is missing and does not have an android:defaultValue")
            }
            val __loadingText : Int
            // Example: a bundle with only title and url yields loadingText -1. If the key holds a
            // non-Int value, getInt returns its own default of 0, not -1.
            if (bundle.containsKey("loadingText")) {
                __loadingText = bundle.getInt("loadingText")
            } else {
                __loadingText = -1
            }
            return WebFragmentArgs(__title, __url, __loadingText)
        }
    }
}
