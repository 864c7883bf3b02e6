/*
 * Holds the two navigation arguments of the bookmaker detail screen and rebuilds them from a
 * Bundle. fromBundle insists on a non-null bookie string but lets hamburgerMenu fall back to
 * false. Equality, hashing and the text form all cover both fields.
 */
package com.tordetor.app.ui.account.bookmakers.detail

import android.os.Bundle
import androidx.navigation.NavArgs

class BookmakerDetailFragmentArgs(
  val bookie: String,
  val hamburgerMenu: Boolean
) : NavArgs {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other == null || this::class != other::class) return false

    other as BookmakerDetailFragmentArgs

    if (bookie != other.bookie) return false
    if (hamburgerMenu != other.hamburgerMenu) return false

    return true
  }

  override fun hashCode(): Int {
    var result = bookie.hashCode()
    // Uses the usual 31-multiplier mix: with bookie hash h, a true flag gives 31*h + 1 and a false
    // flag gives 31*h.
    result = 31 * result + if (hamburgerMenu) 1 else 0
    return result
  }

  override fun toString(): String {
    return "BookmakerDetailFragmentArgs(bookie=$bookie, hamburgerMenu=$hamburgerMenu)"
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): BookmakerDetailFragmentArgs {
      bundle.classLoader = BookmakerDetailFragmentArgs::class.java.classLoader
      // A missing key and a key holding null both throw IllegalArgumentException, so every caller
      // must put a non-null bookie string.
      val __bookie : String?
      if (bundle.containsKey("bookie")) {
        __bookie = bundle.getString("bookie")
        if (__bookie == null) {
          throw IllegalArgumentException("Argument \"bookie\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"bookie\" is missing and does not have an android:defaultValue")
      }
      val __hamburgerMenu : Boolean
      // An absent key gives false rather than an error, so this argument is optional.
      __hamburgerMenu = if (bundle.containsKey("hamburgerMenu")) {
        bundle.getBoolean("hamburgerMenu")
      } else {
        false
      }
      return BookmakerDetailFragmentArgs(__bookie, __hamburgerMenu)
    }
  }
}
