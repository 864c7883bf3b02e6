/*
 * Rebuilds typed navigation arguments for the receipt screen from a Bundle. fromBundle reads the
 * keys isBoost and jalvedorReceiptViewModel, and throws IllegalArgumentException if either is
 * absent or if the string is null. A caller therefore gets either a complete
 * JalvedorReceiptFragmentArgs or an exception.
 */
package com.tordetor.app.ui.jalvedor

import android.os.Bundle
import androidx.navigation.NavArgs

data class JalvedorReceiptFragmentArgs(
        val isBoost: Boolean,
        val jalvedorReceiptViewModel: String
) : NavArgs {

        companion object {
                @JvmStatic
                fun fromBundle(bundle: Bundle): JalvedorReceiptFragmentArgs {
                        // Set before any read, since the first get unparcels the bundle using this
                        // loader.
                        bundle.classLoader = JalvedorReceiptFragmentArgs::class.java.classLoader
                        val __isBoost : Boolean
                        // Absence is checked explicitly because getBoolean would quietly return
                        // false for a missing key.
                        if (bundle.containsKey("isBoost")) {
                                __isBoost = bundle.getBoolean("isBoost")
                        } else {
                                throw IllegalArgumentException("Required argument \"isBoost\" is missing and does not have an android:defaultValue")
                        }
                        val __jalvedorReceiptViewModel : String?
                        if (bundle.containsKey("jalvedorReceiptViewModel")) {
                                __jalvedorReceiptViewModel = bundle.getString("jalvedorReceiptViewModel")
                                // A key that is present but mapped to null still fails here.
                                if (__jalvedorReceiptViewModel == null) {
                                        throw IllegalArgumentException("Argument \"jalvedorReceiptViewModel\" is marked as non-null but was passed a null value.")
                                }
                        } else {
                                throw IllegalArgumentException("Required argument \"jalvedorReceiptViewModel\" is missing and does not have an android:defaultValue")
                        }
                        return JalvedorReceiptFragmentArgs(__isBoost, __jalvedorReceiptViewModel)
                }
        }
}
