/*
 * Reads the tipster detail navigation arguments from a Bundle into TipsterDetailFragmentArgs. Both
 * keys must be present, or fromBundle throws IllegalArgumentException. tipsterName may still be
 * null when its key exists with a null value.
 */
package com.tordetor.app.ui.tipsandtrends.tipsters.tipsterdetail

import android.os.Bundle
import androidx.navigation.NavArgs

data class TipsterDetailFragmentArgs(
        val tipsterId: Long,
        val tipsterName: String?
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): TipsterDetailFragmentArgs {
            // The bundle's class loader is set to this class's loader before any value is read
            // from it.
            bundle.classLoader = TipsterDetailFragmentArgs::class.java.classLoader
            val tipsterId : Long
            if (bundle.containsKey("tipsterId")) {
                tipsterId = bundle.getLong("tipsterId")
            } else {
                // A missing id fails at once instead of falling back to getLong's default of 0.
                throw IllegalArgumentException("Required argument \"tipsterId\" is missing and does not have an android:defaultValue")
            }
            val tipsterName : String?
            if (bundle.containsKey("tipsterName")) {
                tipsterName = bundle.getString("tipsterName")
            } else {
                throw IllegalArgumentException("Required argument \"tipsterName\" is missing and does not have an android:defaultValue")
            }
            return TipsterDetailFragmentArgs(tipsterId, tipsterName)
        }
    }
}
