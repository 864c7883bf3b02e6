/*
 * Reads and checks the arguments of the other-sports card screen from a navigation Bundle.
 * fromBundle enforces the key contract that the coupon directions write. cardId, title and
 * categoryName must be present, and title must also be non-null. A missing pagerIndex, marketId or
 * subeventId falls back to 0, -1 or -1.
 */
package com.tordetor.app.ui.sports.othersports.card

import android.os.Bundle
import androidx.navigation.NavArgs

data class OtherSportsCardFragmentArgs(
  public val cardId: Long,
  public val title: String,
  public val categoryName: String?,
  public val pagerIndex: Int,
  public val marketId: Long,
  public val subeventId: Long,
) : NavArgs {
  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): OtherSportsCardFragmentArgs {
      // Sets the class loader before any values are read, so the bundle's contents are unpacked
      // with this app's classes.
      bundle.setClassLoader(OtherSportsCardFragmentArgs::class.java.classLoader)
      // cardId has no default, so a bundle without it fails with IllegalArgumentException.
      val __cardId : Long
      if (bundle.containsKey("cardId")) {
        __cardId = bundle.getLong("cardId")
      } else {
        throw IllegalArgumentException("Required argument \"cardId\" is missing and does not have an android:defaultValue")
      }
      val __title : String?
      if (bundle.containsKey("title")) {
        __title = bundle.getString("title")
        if (__title == null) {
          throw IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"title\" is missing and does not have an android:defaultValue")
      }
      // The categoryName key must exist, but its value may be null. For example, a bundle holding
      // only cardId 5, title "x" and categoryName null gives (5, "x", null, 0, -1, -1).
      val __categoryName : String?
      if (bundle.containsKey("categoryName")) {
        __categoryName = bundle.getString("categoryName")
      } else {
        throw IllegalArgumentException("Required argument \"categoryName\" is missing and does not have an android:defaultValue")
      }
      // A missing pagerIndex opens the pager on its first page.
      val __pagerIndex : Int
      if (bundle.containsKey("pagerIndex")) {
        __pagerIndex = bundle.getInt("pagerIndex")
      } else {
        __pagerIndex = 0
      }
      val __marketId : Long
      if (bundle.containsKey("marketId")) {
        __marketId = bundle.getLong("marketId")
      } else {
        __marketId = -1
      }
      val __subeventId : Long
      if (bundle.containsKey("subeventId")) {
        __subeventId = bundle.getLong("subeventId")
      } else {
        __subeventId = -1
      }
      return OtherSportsCardFragmentArgs(__cardId, __title, __categoryName, __pagerIndex,
          __marketId, __subeventId)
    }
  }
}
