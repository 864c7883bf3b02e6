/*
 * Reads the two required string arguments of the third-party libraries screen back out of a
 * navigation Bundle and rejects any missing or null value with IllegalArgumentException.
 */
package com.tordetor.app.ui.settings.about

import android.os.Bundle
import androidx.navigation.NavArgs

data class ThirdPartyLibrariesFragmentArgs(
    val name: String,
    val description: String
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ThirdPartyLibrariesFragmentArgs {
            // The class loader is set before any read so the Bundle can unparcel its contents with
            // this app's classes.
            bundle.classLoader = ThirdPartyLibrariesFragmentArgs::class.java.classLoader
            val name =
                if (bundle.containsKey("name")) {
                    val nameValue = bundle.getString("name")
                        ?: throw IllegalArgumentException("Argument \"name\" is marked as non-null but was passed a null value.")
                    nameValue
                } else {
                    throw IllegalArgumentException("Required argument \"name\" is missing and does not have an android:defaultValue")
                }
            val description: String
            if (bundle.containsKey("description")) {
                description = bundle.getString("description")
                    ?: throw IllegalArgumentException("Argument \"description\" is marked as non-null but was passed a null value.")
            } else {
                throw IllegalArgumentException("Required argument \"description\" is missing and does not have an android:defaultValue")
            }

            return ThirdPartyLibrariesFragmentArgs(name, description)
        }
    }
}
