/*
 * Builds the tip screen's three navigation arguments from a Bundle. Each key must be present, and
 * the article name must also be non-null; otherwise it throws IllegalArgumentException instead of
 * using a default.
 */
package com.tordetor.app.ui.tipsandtrends.tip

import android.os.Bundle
import androidx.navigation.NavArgs

data class TipFragmentArgs(
    val tipId: Long,
    val tipArticleName: String,
    val carouselPosition: Int
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): TipFragmentArgs {
            // The class loader is set before any value is read from the bundle.
            bundle.classLoader = TipFragmentArgs::class.java.classLoader
            val __tipId : Long
            if (bundle.containsKey("tipId")) {
                // The containsKey check comes first because getLong returns 0 for an absent key,
                // which would pass as a real id.
                __tipId = bundle.getLong("tipId")
            } else {
                throw IllegalArgumentException("Required argument \"tipId\" is missing and does not have an android:defaultValue")
            }
            val __tipArticleName : String?
            if (bundle.containsKey("tipArticleName")) {
                __tipArticleName = bundle.getString("tipArticleName")
                // A key can be present yet map to null, so presence alone does not guarantee a
                // usable name.
                if (__tipArticleName == null) {
                    throw IllegalArgumentException("Argument \"tipArticleName\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"tipArticleName\" is missing and does not have an android:defaultValue")
            }
            val __carouselPosition : Int
            if (bundle.containsKey("carouselPosition")) {
                // As with tipId, a missing position fails here instead of silently becoming 0.
                __carouselPosition = bundle.getInt("carouselPosition")
            } else {
                throw IllegalArgumentException("Required argument \"carouselPosition\" is missing and does not have an android:defaultValue")
            }
            return TipFragmentArgs(__tipId, __tipArticleName, __carouselPosition)
        }
    }
}
