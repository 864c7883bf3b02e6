/*
 * Rebuilds the payment-details screen's arguments from a navigation Bundle. It throws
 * IllegalArgumentException when bookieCode or action is absent or bookieCode is null, so the
 * screen never starts with partial arguments.
 */
package com.tordetor.app.ui.account.bookmakers.deposit

import android.os.Bundle
import androidx.navigation.NavArgs

data class BookmakerPaymentDetailsFragmentArgs(
  val bookieCode: String,
  val action: Int
) : NavArgs {

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): BookmakerPaymentDetailsFragmentArgs {
      bundle.setClassLoader(BookmakerPaymentDetailsFragmentArgs::class.java.classLoader)
      val __bookieCode : String?
      if (bundle.containsKey("bookieCode")) {
        __bookieCode = bundle.getString("bookieCode")
        if (__bookieCode == null) {
          throw IllegalArgumentException("Argument \"bookieCode\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"bookieCode\" is missing and does not have an android:defaultValue")
      }
      val __action : Int
      // containsKey is checked first because getInt returns 0 for a missing key, and that 0 would
      // otherwise pass silently as a valid action.
      if (bundle.containsKey("action")) {
        __action = bundle.getInt("action")
      } else {
        throw IllegalArgumentException("Required argument \"action\" is missing and does not have an android:defaultValue")
      }
      return BookmakerPaymentDetailsFragmentArgs(__bookieCode, __action)
    }
  }
}
