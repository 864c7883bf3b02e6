/*
 * Holds the signup screen's three boolean navigation arguments and rebuilds them from a Bundle.
 * When a key is absent, the fields fall back to false, true and false, matching the constructor
 * defaults.
 */
package com.tordetor.app.ui.account.app.auth

import android.os.Bundle
import androidx.navigation.NavArgs

data class SignupFragmentArgs(
  val isOnboarding: Boolean = false,
  val shouldWaitForFirebaseConfig: Boolean = true,
  val isWelcomeBack: Boolean = false
) : NavArgs {
  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): SignupFragmentArgs {
      // Sets this class's loader on the bundle before any value is read from it.
      bundle.classLoader = SignupFragmentArgs::class.java.classLoader
      val __isOnboarding : Boolean
      if (bundle.containsKey("isOnboarding")) {
        __isOnboarding = bundle.getBoolean("isOnboarding")
      } else {
        __isOnboarding = false
      }
      val __shouldWaitForFirebaseConfig : Boolean
      // containsKey is checked first because getBoolean alone returns false for a missing key,
      // which would lose this field's true default.
      if (bundle.containsKey("shouldWaitForFirebaseConfig")) {
        __shouldWaitForFirebaseConfig = bundle.getBoolean("shouldWaitForFirebaseConfig")
      } else {
        __shouldWaitForFirebaseConfig = true
      }
      val __isWelcomeBack : Boolean
      if (bundle.containsKey("isWelcomeBack")) {
        __isWelcomeBack = bundle.getBoolean("isWelcomeBack")
      } else {
        __isWelcomeBack = false
      }
      return SignupFragmentArgs(__isOnboarding, __shouldWaitForFirebaseConfig, __isWelcomeBack)
    }
  }
}
