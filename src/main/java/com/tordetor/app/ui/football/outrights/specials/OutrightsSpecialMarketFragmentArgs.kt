/*
 * Reads this fragment's navigation arguments from a Bundle. It throws IllegalArgumentException
 * when title is missing or null, or when the marketId key is absent, so a bad bundle fails fast
 * instead of producing an empty screen.
 */
package com.tordetor.app.ui.football.outrights.specials

import android.os.Bundle
import androidx.navigation.NavArgs

data class OutrightsSpecialMarketFragmentArgs(
  val title: String,
  val marketId: Long
) : NavArgs {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): OutrightsSpecialMarketFragmentArgs {
      // The class loader is set first so that the bundle unparcels its values with this class's
      // loader.
      bundle.classLoader = OutrightsSpecialMarketFragmentArgs::class.java.classLoader
      val __title : String?
      if (bundle.containsKey("title")) {
        __title = bundle.getString("title")
        if (__title == null) {
          throw IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"title\" is missing and does not have an android:defaultValue")
      }
      val __marketId : Long
      if (bundle.containsKey("marketId")) {
        // containsKey is checked first because getLong returns 0 for an absent key, and that 0
        // would otherwise pass as a valid market id.
        __marketId = bundle.getLong("marketId")
      } else {
        throw IllegalArgumentException("Required argument \"marketId\" is missing and does not have an android:defaultValue")
      }
      return OutrightsSpecialMarketFragmentArgs(__title, __marketId)
    }
  }
}
