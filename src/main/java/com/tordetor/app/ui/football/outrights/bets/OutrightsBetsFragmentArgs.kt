/*
 * Holds the bets screen's three navigation arguments and rebuilds them from a Bundle. fromBundle
 * requires every key and throws IllegalArgumentException when one is absent. title may be null,
 * but market must hold a non-null string. equals, hashCode and toString work on the values of all
 * three fields, so two instances with equal arguments compare equal.
 */
package com.tordetor.app.ui.football.outrights.bets

import android.os.Bundle
import androidx.navigation.NavArgs

class OutrightsBetsFragmentArgs(
	val cardId: Long,
	val title: String?,
	val market: String
) : NavArgs {
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is OutrightsBetsFragmentArgs) return false

		return cardId == other.cardId &&
			title == other.title &&
			market == other.market
	}

	override fun hashCode(): Int {
		var result = cardId.hashCode()
		// For example, cardId 0 with a null title gives 31 * 0 + 0 = 0. The market hash is then
		// added as 31 * 0 + market.hashCode().
		result = 31 * result + (title?.hashCode() ?: 0)
		result = 31 * result + market.hashCode()
		return result
	}

	override fun toString(): String = "OutrightsBetsFragmentArgs(cardId=$cardId, title=$title, market=$market)"

	companion object {
		@JvmStatic
		fun fromBundle(bundle: Bundle): OutrightsBetsFragmentArgs {
			// Lets the bundle resolve classes with this class's loader when it unparcels values.
			bundle.classLoader = OutrightsBetsFragmentArgs::class.java.classLoader

			val cardId: Long
			if (bundle.containsKey("cardId")) {
				cardId = bundle.getLong("cardId")
			} else {
				throw IllegalArgumentException("Required argument \"cardId\" is missing and does not have an android:defaultValue")
			}

			val title: String?
			if (bundle.containsKey("title")) {
				title = bundle.getString("title")
			} else {
				throw IllegalArgumentException("Required argument \"title\" is missing and does not have an android:defaultValue")
			}

			val market: String
			if (bundle.containsKey("market")) {
				// A present key with a null value is rejected, just like a missing key.
				market = bundle.getString("market") ?: throw IllegalArgumentException("Argument \"market\" is marked as non-null but was passed a null value.")
			} else {
				throw IllegalArgumentException("Required argument \"market\" is missing and does not have an android:defaultValue")
			}

			return OutrightsBetsFragmentArgs(cardId, title, market)
		}
	}
}
