/*
 * Rebuilds the banner screen's navigation argument from a Bundle and requires a bannerId entry.
 */
package com.tordetor.app.ui.offers.banners

import android.os.Bundle
import androidx.navigation.NavArgs

data class PromotionBannerFragmentArgs(
    val bannerId: Long
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): PromotionBannerFragmentArgs {
            bundle.classLoader = PromotionBannerFragmentArgs::class.java.classLoader
            val __bannerId: Long
            // containsKey is checked first because getLong returns 0 for a missing key, which
            // would otherwise pass silently as an id.
            if (bundle.containsKey("bannerId")) {
                __bannerId = bundle.getLong("bannerId")
            } else {
                throw IllegalArgumentException("Required argument \"bannerId\" is missing and does not have an android:defaultValue")
            }
            return PromotionBannerFragmentArgs(__bannerId)
        }
    }
}
