/*
 * Turns a navigation argument Bundle into a typed GolfMarketsFragmentArgs, and throws
 * IllegalArgumentException as soon as a required key is absent. cardId and cardName must be
 * present and non-null. cardLogoUrl and countryFlag must be present but may hold null. Only
 * marketId is optional.
 */
package com.tordetor.app.ui.golf.details

import android.os.Bundle
import androidx.navigation.NavArgs

data class GolfMarketsFragmentArgs(
        val cardId: String,
        val cardName: String,
        val cardLogoUrl: String?,
        val countryFlag: String?,
        val marketId: Long
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): GolfMarketsFragmentArgs {
            bundle.classLoader = GolfMarketsFragmentArgs::class.java.classLoader
            val cardId : String
            if (bundle.containsKey("cardId")) {
                // A key that is present but stored with a null value is rejected here too, not
                // only a missing key.
                cardId = bundle.getString("cardId") ?: throw IllegalArgumentException("Argument \"cardId\" is marked as non-null but was passed a null value.")

            } else {
                throw IllegalArgumentException("Required argument \"cardId\" is missing and does not have an android:defaultValue")
            }
            val cardName: String
            if (bundle.containsKey("cardName")) {
                cardName = bundle.getString("cardName") ?: throw IllegalArgumentException("Argument \"cardName\" is marked as non-null but was passed a null value.")
            } else {
                throw IllegalArgumentException("Required argument \"cardName\" is missing and does not have an android:defaultValue")
            }
            // The key is still required even though the value is nullable: a key mapped to null
            // yields null, while an absent key throws.
            val cardLogoUrl: String?
            if (bundle.containsKey("cardLogoUrl")) {
                cardLogoUrl = bundle.getString("cardLogoUrl")
            } else {
                throw IllegalArgumentException("Required argument \"cardLogoUrl\" is missing and does not have an android:defaultValue")
            }
            val countryFlag: String?
            if (bundle.containsKey("countryFlag")) {
                countryFlag = bundle.getString("countryFlag")
            } else {
                throw IllegalArgumentException("Required argument \"countryFlag\" is missing and does not have an android:defaultValue")
            }
            // An absent marketId falls back to -1L; for example, a bundle holding only the four
            // string keys gives marketId = -1.
            val marketId = if (bundle.containsKey("marketId")) bundle.getLong("marketId") else -1L
            return GolfMarketsFragmentArgs(
                    cardId = cardId,
                    cardName = cardName,
                    cardLogoUrl = cardLogoUrl,
                    countryFlag = countryFlag,
                    marketId = marketId
            )
        }
    }
}
