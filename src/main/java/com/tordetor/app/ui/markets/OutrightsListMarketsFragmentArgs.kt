/*
 * Turns the navigation arguments of the outrights list markets screen, held in a Bundle, into an
 * immutable value object, with a title that must not be null. fromBundle throws
 * IllegalArgumentException for a missing cardId, title, isOtherSports or pagerIndex, and for a
 * null title. A missing marketId becomes -1L.
 */
package com.tordetor.app.ui.markets

import android.os.Bundle
import androidx.navigation.NavArgs

public data class OutrightsListMarketsFragmentArgs(
  public val cardId: Long,
  public val title: String,
  public val isOtherSports: Boolean,
  public val pagerIndex: Int,
  public val marketId: Long = -1L,
) : NavArgs {
  public companion object {
    @JvmStatic
    public fun fromBundle(`bundle`: Bundle): OutrightsListMarketsFragmentArgs {
      // Sets the class loader before reading, so stored values are unparcelled with this app's
      // classes.
      bundle.setClassLoader(OutrightsListMarketsFragmentArgs::class.java.classLoader)
      val __cardId : Long
      if (bundle.containsKey("cardId")) {
        __cardId = bundle.getLong("cardId")
      } else {
        throw IllegalArgumentException("Required argument \"cardId\" is missing and does not have an android:defaultValue")
      }
      // Declared nullable to hold the raw bundle value; the null check below smart-casts it to
      // String for the constructor.
      val __title : String?
      if (bundle.containsKey("title")) {
        __title = bundle.getString("title")
        if (__title == null) {
          throw IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"title\" is missing and does not have an android:defaultValue")
      }
      val __isOtherSports : Boolean
      if (bundle.containsKey("isOtherSports")) {
        __isOtherSports = bundle.getBoolean("isOtherSports")
      } else {
        throw IllegalArgumentException("Required argument \"isOtherSports\" is missing and does not have an android:defaultValue")
      }
      val __pagerIndex : Int
      if (bundle.containsKey("pagerIndex")) {
        __pagerIndex = bundle.getInt("pagerIndex")
      } else {
        throw IllegalArgumentException("Required argument \"pagerIndex\" is missing and does not have an android:defaultValue")
      }
      val __marketId : Long
      if (bundle.containsKey("marketId")) {
        __marketId = bundle.getLong("marketId")
      } else {
        // OutrightsListMarketsFragment reads -1L as "no market to open".
        __marketId = -1L
      }
      return OutrightsListMarketsFragmentArgs(__cardId, __title, __isOtherSports, __pagerIndex,
          __marketId)
    }
  }
}
