/*
 * Turns the navigation arguments of an outrights expandable markets screen, held in a Bundle, into
 * an immutable value object. fromBundle requires cardId, title, isOtherSports and pagerIndex to be
 * present and throws IllegalArgumentException naming the first missing key. marketId is optional
 * and falls back to -1L.
 */
package com.tordetor.app.ui.markets

import android.os.Bundle
import androidx.navigation.NavArgs

public data class OutrightsExpandableMarketsFragmentArgs(
  public val cardId: Long,
  public val title: String?,
  public val isOtherSports: Boolean,
  public val pagerIndex: Int,
  public val marketId: Long = -1L,
) : NavArgs {
  public companion object {
    @JvmStatic
    public fun fromBundle(`bundle`: Bundle): OutrightsExpandableMarketsFragmentArgs {
      // Sets the class loader before any read, so values stored in the bundle are unparcelled with
      // this app's classes.
      bundle.setClassLoader(OutrightsExpandableMarketsFragmentArgs::class.java.classLoader)
      val __cardId : Long
      if (bundle.containsKey("cardId")) {
        __cardId = bundle.getLong("cardId")
      } else {
        throw IllegalArgumentException("Required argument \"cardId\" is missing and does not have an android:defaultValue")
      }
      // The key must exist, but a stored null is accepted and kept, because title is nullable in
      // this class.
      val __title : String?
      if (bundle.containsKey("title")) {
        __title = bundle.getString("title")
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
      // This is the only optional argument; -1L means no market was requested and matches the
      // constructor default.
      val __marketId : Long
      if (bundle.containsKey("marketId")) {
        __marketId = bundle.getLong("marketId")
      } else {
        __marketId = -1L
      }
      return OutrightsExpandableMarketsFragmentArgs(__cardId, __title, __isOtherSports, __pagerIndex,
          __marketId)
    }
  }
}
