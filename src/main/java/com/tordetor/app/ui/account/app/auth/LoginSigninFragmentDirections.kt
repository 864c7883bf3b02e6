/*
 * Builds the navigation action from sign-in to sign-up: the companion factory wraps three flags in
 * a private NavDirections, and getArguments copies them into a Bundle under keys the destination
 * reads by name.
 */
package com.tordetor.app.ui.account.app.auth

import android.os.Bundle
import androidx.navigation.NavDirections
import com.tordetor.app.R

/**
 * The private constructor leaves the companion factory as the only way to get the action.
 */
class LoginSigninFragmentDirections private constructor() {
    private data class ActionLoginSigninFragmentToLoginSignupFragment(
        val isOnboarding: Boolean = false, val shouldWaitForFirebaseConfig: Boolean = true,
            val isWelcomeBack: Boolean = false
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_login_signin_fragment_to_login_signup_fragment
        /**
         * With no arguments the Bundle holds isOnboarding=false, shouldWaitForFirebaseConfig=true
         * and isWelcomeBack=false, since only the config flag defaults to true.
         */
        override fun getArguments(): Bundle {
            val result = Bundle()
            result.putBoolean("isOnboarding", this.isOnboarding)
            result.putBoolean("shouldWaitForFirebaseConfig", this.shouldWaitForFirebaseConfig)
            result.putBoolean("isWelcomeBack", this.isWelcomeBack)
            return result
        }
    }

    companion object {
        fun actionLoginSigninFragmentToLoginSignupFragment(
            isOnboarding: Boolean = false,
            shouldWaitForFirebaseConfig: Boolean = true,
            isWelcomeBack: Boolean = false
        ): NavDirections =
                ActionLoginSigninFragmentToLoginSignupFragment(isOnboarding,
                        shouldWaitForFirebaseConfig, isWelcomeBack)
    }
}
