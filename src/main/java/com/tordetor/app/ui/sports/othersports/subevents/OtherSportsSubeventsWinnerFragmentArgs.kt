/*
 * Reads the navigation arguments of the subevents winner screen from a Bundle into one immutable
 * value. cardId, title, categoryName and pagerIndex must be present as keys, or fromBundle throws
 * IllegalArgumentException. subeventId falls back to -1 when it is absent.
 */
package com.tordetor.app.ui.sports.othersports.subevents

import android.os.Bundle
import androidx.navigation.NavArgs

data class OtherSportsSubeventsWinnerFragmentArgs(
    val cardId: Long,
    val title: String?,
    val categoryName: String?,
    val pagerIndex: Int,
    val subeventId: Long
) : NavArgs {

    companion object {

        @JvmStatic
        fun fromBundle(bundle: Bundle): OtherSportsSubeventsWinnerFragmentArgs {
            // Setting the class loader before any read lets the Bundle unparcel its contents with
            // this app's classes.
            bundle.classLoader = OtherSportsSubeventsWinnerFragmentArgs::class.java.classLoader
            val __cardId : Long
            if (bundle.containsKey("cardId")) {
                __cardId = bundle.getLong("cardId")
            } else {
                throw IllegalArgumentException("Required argument \"cardId\" is missing and does not have an android:defaultValue")
            }
            val __title : String?
            if (bundle.containsKey("title")) {
                // The key must exist, but its value may still be null, so title and categoryName
                // stay nullable.
                __title = bundle.getString("title")
            } else {
                throw IllegalArgumentException("Required argument \"title\" is missing and does not have an android:defaultValue")
            }
            val __categoryName : String?
            if (bundle.containsKey("categoryName")) {
                __categoryName = bundle.getString("categoryName")
            } else {
                throw IllegalArgumentException("Required argument \"categoryName\" is missing and does not have an android:defaultValue")
            }
            val __pagerIndex : Int
            if (bundle.containsKey("pagerIndex")) {
                __pagerIndex = bundle.getInt("pagerIndex")
            } else {
                throw IllegalArgumentException("Required argument \"pagerIndex\" is missing and does not have an android:defaultValue")
            }
            val __subeventId : Long
            if (bundle.containsKey("subeventId")){
                __subeventId = bundle.getLong("subeventId")
            } else {
                // -1 is the same no-subevent value that the fragment's getRoute uses for a null
                // id.
                __subeventId = -1
            }
            return OtherSportsSubeventsWinnerFragmentArgs(__cardId, __title, __categoryName, __pagerIndex, __subeventId)
        }
    }
}
