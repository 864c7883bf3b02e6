/*
 * Holds this screen's navigation arguments and decodes them from a Bundle in fromBundle. The
 * promotedOffer and bookieCode keys must be present or IllegalArgumentException is thrown,
 * although their values may be null. hamburgerMenu is optional and defaults to false.
 */
package com.tordetor.app.ui.offers.promoted

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.tordetor.domain.model.promo.PromotedOffer
import java.io.Serializable

data class PromotedOfferFragmentArgs(
    val promotedOffer: PromotedOffer?,
    val bookieCode: String?,
    val hamburgerMenu: Boolean
) : NavArgs {

    companion object ArgsFactory {
        @JvmStatic
        fun fromBundle(bundle: Bundle): PromotedOfferFragmentArgs {
            // The offer is stored as a Parcelable or Serializable, so the bundle needs this class
            // loader to unmarshal it.
            bundle.classLoader = PromotedOfferFragmentArgs::class.java.classLoader
            if (!bundle.containsKey("promotedOffer")) {
                throw IllegalArgumentException("Required argument \"promotedOffer\" is missing and does not have an android:defaultValue")
            }
            // This is checked at runtime on each call. The offer class must be Parcelable or
            // Serializable, or UnsupportedOperationException is thrown.
            if (!Parcelable::class.java.isAssignableFrom(PromotedOffer::class.java) && !Serializable::class.java.isAssignableFrom(
                    PromotedOffer::class.java
                )
            ) {
                throw UnsupportedOperationException(PromotedOffer::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
            }
            // A key present with a null value casts to null.
            val promotedOffer = bundle["promotedOffer"] as PromotedOffer?
            if (!bundle.containsKey("bookieCode")) {
                throw IllegalArgumentException("Required argument \"bookieCode\" is missing and does not have an android:defaultValue")
            }
            val bookieCode = bundle.getString("bookieCode")
            // A missing key gives false. A present key returns its stored boolean, so true only
            // when true was stored.
            val hamburgerMenu = if (!bundle.containsKey("hamburgerMenu")) {
                false
            } else {
                bundle.getBoolean("hamburgerMenu")
            }
            return PromotedOfferFragmentArgs(promotedOffer, bookieCode, hamburgerMenu)
        }
    }
}
