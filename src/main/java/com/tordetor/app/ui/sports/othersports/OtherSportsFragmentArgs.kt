/*
 * Holds the navigation arguments of the other sports screen and rebuilds them from a Bundle.
 * fromBundle reads each key in turn. categoryId, title and hasPriority are required and throw
 * IllegalArgumentException when absent, and title also throws when it holds null. cardId, marketId
 * and subeventId default to -1 and pagerIndex to 0.
 */
package com.tordetor.app.ui.sports.othersports

import android.os.Bundle
import androidx.navigation.NavArgs

data class OtherSportsFragmentArgs(
    val categoryId: Long,
    val title: String,
    val hasPriority: Boolean,
    val cardId: Long,
    val pagerIndex: Int,
    val marketId: Long,
    val subeventId: Long
) : NavArgs {

    @Suppress("UNCHECKED_CAST")
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): OtherSportsFragmentArgs {
            // Setting the class loader lets the bundle unparcel its contents with this app's
            // classes before any key is read.
            bundle.classLoader = OtherSportsFragmentArgs::class.java.classLoader
            val __categoryId : Long
            // Keys are checked with containsKey because getLong returns 0 for a missing key, which
            // could not be told apart from a real value.
            if (bundle.containsKey("categoryId")) {
                __categoryId = bundle.getLong("categoryId")
            } else {
                throw IllegalArgumentException("Required argument \"categoryId\" is missing and does not have an android:defaultValue")
            }
            val __title : String?
            if (bundle.containsKey("title")) {
                __title = bundle.getString("title")
                // A key that is present but holds null is also rejected, since title is non-null.
                if (__title == null) {
                    throw IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"title\" is missing and does not have an android:defaultValue")
            }
            val __hasPriority : Boolean
            if (bundle.containsKey("hasPriority")) {
                __hasPriority = bundle.getBoolean("hasPriority")
            } else {
                throw IllegalArgumentException("Required argument \"hasPriority\" is missing and does not have an android:defaultValue")
            }
            var __cardId : Long
            if (bundle.containsKey("cardId")) {
                __cardId = bundle.getLong("cardId")
            } else {
                // The -1L default matches the sentinel the fragment treats as no card to open.
                __cardId = -1L
            }
            var __pagerIndex : Int
            if (bundle.containsKey("pagerIndex")) {
                __pagerIndex = bundle.getInt("pagerIndex")
            } else {
                // Pager index 0 is the default when the key is absent.
                __pagerIndex = 0
            }
            var __marketId : Long
            if (bundle.containsKey("marketId")) {
                __marketId = bundle.getLong("marketId")
            } else {
                __marketId = -1L
            }
            var __subeventId : Long
            if (bundle.containsKey("subeventId")) {
                __subeventId = bundle.getLong("subeventId")
            } else {
                __subeventId = -1L
            }
            // Values are passed by position, so they must follow the declared property order of
            // the data class.
            return OtherSportsFragmentArgs(__categoryId, __title, __hasPriority, __cardId, __pagerIndex, __marketId, __subeventId)
        }
    }
}
