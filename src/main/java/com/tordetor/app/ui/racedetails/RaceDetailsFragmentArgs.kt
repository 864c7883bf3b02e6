/*
 * Turns a navigation argument Bundle into a typed RaceDetailsFragmentArgs. The fromBundle factory
 * reads each key in a fixed order and throws IllegalArgumentException at the first required key it
 * cannot find. For raceType and raceCategoryType it also throws if the key is present but holds
 * null. eventDate is the only optional argument.
 */
package com.tordetor.app.ui.racedetails

import android.os.Bundle
import androidx.navigation.NavArgs

data class RaceDetailsFragmentArgs(
    val subEventId: Long,
    val eventName: String?,
    val subEventName: String?,
    val raceType: String,
    val raceCategoryType: String,
    val eventDate: Long,
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): RaceDetailsFragmentArgs {
            // Sets the bundle's class loader before any read, so values that must be unparcelled
            // resolve against this app's classes.
            bundle.classLoader = RaceDetailsFragmentArgs::class.java.classLoader
            // Each block checks containsKey before reading, because getLong returns 0 for a
            // missing key and so cannot show that the argument was never passed.
            val __subEventId: Long
            if (bundle.containsKey("subEventId")) {
                __subEventId = bundle.getLong("subEventId")
            } else {
                throw IllegalArgumentException("Required argument \"subEventId\" is missing and does not have an android:defaultValue")
            }
            // eventName and subEventName must be present as keys, but a stored null is accepted
            // and passed through.
            val __eventName: String?
            if (bundle.containsKey("eventName")) {
                __eventName = bundle.getString("eventName")
            } else {
                throw IllegalArgumentException("Required argument \"eventName\" is missing and does not have an android:defaultValue")
            }
            val __subEventName: String?
            if (bundle.containsKey("subEventName")) {
                __subEventName = bundle.getString("subEventName")
            } else {
                throw IllegalArgumentException("Required argument \"subEventName\" is missing and does not have an android:defaultValue")
            }
            // Stored null here is rejected even though the key exists, because the constructor
            // parameter is a non-null String.
            val __raceType: String?
            if (bundle.containsKey("raceType")) {
                __raceType = bundle.getString("raceType")
                if (__raceType == null) {
                    throw IllegalArgumentException("Argument \"raceType\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"raceType\" is missing and does not have an android:defaultValue")
            }
            val __raceCategoryType: String?
            if (bundle.containsKey("raceCategoryType")) {
                __raceCategoryType = bundle.getString("raceCategoryType")
                if (__raceCategoryType == null) {
                    throw IllegalArgumentException("Argument \"raceCategoryType\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"raceCategoryType\" is missing and does not have an android:defaultValue")
            }
            
            // eventDate has a default: a bundle without the key produces -1 rather than an
            // exception.
            val __eventDate: Long
            if (bundle.containsKey("eventDate")) {
                __eventDate = bundle.getLong("eventDate")
            } else {
                __eventDate = -1
            }
            
            return RaceDetailsFragmentArgs(
                __subEventId,
                __eventName,
                __subEventName,
                __raceType,
                __raceCategoryType,
                __eventDate
            )
        }
    }
}
