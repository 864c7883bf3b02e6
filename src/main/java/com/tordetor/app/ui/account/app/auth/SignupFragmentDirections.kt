/*
 * Builds NavDirections for the two actions that lead from the signup screen to the sign-in screen.
 * Each public factory wraps its flags in a private data class. That class's getArguments writes
 * the flags into a Bundle under the keys SignupFragmentArgs.fromBundle reads, and its getActionId
 * selects the action resource. The two actions differ only in that resource ID.
 */
package com.tordetor.app.ui.account.app.auth

import android.os.Bundle
import androidx.navigation.NavDirections
import com.tordetor.app.R

class SignupFragmentDirections private constructor() {
  public companion object {
    /**
     * The parameters come in the order isOnboarding, isWelcomeBack, shouldWaitForFirebaseConfig,
     * which differs from the SignupFragmentArgs constructor, so passing them by name avoids
     * swapping flags.
     */
    public fun actionLoginSignupFragmentToLoginSigninFragment(
      isOnboarding: Boolean = false,
      isWelcomeBack: Boolean = false,
      shouldWaitForFirebaseConfig: Boolean = true,
    ): NavDirections = ActionLoginSignupFragmentToLoginSigninFragment(isOnboarding, isWelcomeBack,
        shouldWaitForFirebaseConfig)

    public fun actionLoginSignupFragmentToLoginSigninFragmentWithBackStack(
      isOnboarding: Boolean = false,
      isWelcomeBack: Boolean = false,
      shouldWaitForFirebaseConfig: Boolean = true,
    ): NavDirections =
        ActionLoginSignupFragmentToLoginSigninFragmentWithBackStack(isOnboarding,
        isWelcomeBack, shouldWaitForFirebaseConfig)
  }

  private data class ActionLoginSignupFragmentToLoginSigninFragment(
    public val isOnboarding: Boolean = false,
    public val isWelcomeBack: Boolean = false,
    public val shouldWaitForFirebaseConfig: Boolean = true,
  ) : NavDirections {
    override fun getArguments(): Bundle {
      // All three keys are always written, so a receiver using fromBundle never falls back to its
      // defaults for directions built here.
      val result = Bundle()
      result.putBoolean("isOnboarding", this.isOnboarding)
      result.putBoolean("isWelcomeBack", this.isWelcomeBack)
      result.putBoolean("shouldWaitForFirebaseConfig", this.shouldWaitForFirebaseConfig)
      return result
    }

    override fun getActionId(): Int = R.id.action_login_signup_fragment_to_login_signin_fragment
  }

  private data class ActionLoginSignupFragmentToLoginSigninFragmentWithBackStack(
    public val isOnboarding: Boolean = false,
    public val isWelcomeBack: Boolean = false,
    public val shouldWaitForFirebaseConfig: Boolean = true,
  ) : NavDirections {
    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putBoolean("isOnboarding", this.isOnboarding)
      result.putBoolean("isWelcomeBack", this.isWelcomeBack)
      result.putBoolean("shouldWaitForFirebaseConfig", this.shouldWaitForFirebaseConfig)
      return result
    }

    override fun getActionId(): Int =
        R.id.action_login_signup_fragment_to_login_signin_fragment_with_back_stack
  }
}
